package com.google.firebase.u;

/**
 * A library name and its version, as published to the user-agent string.
 */
public abstract class LibraryVersion {

  static LibraryVersion create(String libraryName, String version) {
    return new DefaultLibraryVersion(libraryName, version);
  }

  public abstract String getLibraryName();

  public abstract String getVersion();
}
