package com.google.firebase.u;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Value implementation of {@link f}: a library name and its version.
 */
final class a_2 extends f {

  private final String libraryName;
  private final String version;

  a_2(
      String libraryName,
      String version) {
    Objects.requireNonNull(libraryName, "Null libraryName");
    this.libraryName = libraryName;
    Objects.requireNonNull(version, "Null version");
    this.version = version;
  }

  @Override
  @Nonnull
  public String b() {
    return libraryName;
  }

  @Override
  @Nonnull
  public String c() {
    return version;
  }

  @Override
  public boolean equals(Object o) {
    // Equality is by value against any f, not just a_2, so any f with the same name and version
    // compares equal.
    if (o == this) {
      return true;
    }
    if (o instanceof f) {
      f that = (f) o;
      return (this.libraryName.equals(that.b()))
           && (this.version.equals(that.c()));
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
