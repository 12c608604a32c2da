package com.google.firebase.u;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Value implementation of {@link LibraryVersion}: a library name and its version.
 */
final class DefaultLibraryVersion extends LibraryVersion {

  private final String libraryName;
  private final String version;

  DefaultLibraryVersion(
      String libraryName,
      String version) {
    Objects.requireNonNull(libraryName, "Null libraryName");
    this.libraryName = libraryName;
    Objects.requireNonNull(version, "Null version");
    this.version = version;
  }

  @Override
  @Nonnull
  public String getLibraryName() {
    return libraryName;
  }

  @Override
  @Nonnull
  public String getVersion() {
    return version;
  }

  @Override
  public boolean equals(Object o) {
    // Equality is by value against any LibraryVersion, not just DefaultLibraryVersion, so any one
    // with the same name and version compares equal.
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return (this.libraryName.equals(that.getLibraryName()))
           && (this.version.equals(that.getVersion()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Result is ((1 * 1000003) ^ libraryName.hashCode()) * 1000003 ^ version.hashCode(); int
    // overflow wraps, which is fine for a hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= libraryName.hashCode();
    h$ *= 1000003;
    h$ ^= version.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
  }

}
