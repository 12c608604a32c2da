package com.google.firebase.u;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Registry for library versions.
 *
 */
public class d {

  /**
   * Volatile so a thread that sees a non-null b also sees a fully built instance.
   */
  private static volatile d b;
  private final Set<f> a = new HashSet<>();

  d() {}

  /**
   * Gets a singleton instance of this class.
   */
  public static d a() {
    // Double-checked locking: the lock is taken only until the first instance exists.
    if (b == null) {
      synchronized (d.class) {
        if (b == null) {
          b = new d();
        }
      }
    }
    return b;
  }

  Set<f> b() {
    synchronized (a) {
      // Callers get a read-only view backed by the live set, not a snapshot.
      return Collections.unmodifiableSet(a);
    }
  }
}
