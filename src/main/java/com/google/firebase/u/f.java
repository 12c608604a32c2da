package com.google.firebase.u;

/**
 * A library name and its version, as published to the user-agent string.
 */
public abstract class f {

  static f a(String libraryName, String version) {
    return new a_2(libraryName, version);
  }

  public abstract String b();

  public abstract String c();
}
