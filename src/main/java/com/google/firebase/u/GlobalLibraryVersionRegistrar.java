package com.google.firebase.u;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Registry for library versions.
 *
 */
public class GlobalLibraryVersionRegistrar {

  /**
   * Volatile so a thread that sees a non-null instance also sees a fully built instance.
   */
  private static volatile GlobalLibraryVersionRegistrar instance;
  private final Set<LibraryVersion> versions = new HashSet<>();

  GlobalLibraryVersionRegistrar() {}

  /**
   * Gets a singleton instance of this class.
   */
  public static GlobalLibraryVersionRegistrar getInstance() {
    // Double-checked locking: the lock is taken only until the first instance exists.
    if (instance == null) {
      synchronized (GlobalLibraryVersionRegistrar.class) {
        if (instance == null) {
          instance = new GlobalLibraryVersionRegistrar();
        }
      }
    }
    return instance;
  }

  Set<LibraryVersion> getRegisteredVersions() {
    synchronized (versions) {
      // Callers get a read-only view backed by the live set, not a snapshot.
      return Collections.unmodifiableSet(versions);
    }
  }
}
