package com.google.firebase.u;

import android.content.Context;

/**
 * Contextual component factory that creates {@link f} instances.
 */
final class g implements com.google.firebase.components.ComponentFactory {
  /**
   * Library name and extractor are held until the container builds the component.
   */
  private final String a;
  private final h.a_2 b;

  private g(String libraryName, h.a_2 extractor) {
    this.a = libraryName;
    this.b = extractor;
  }

  public static com.google.firebase.components.ComponentFactory b(String libraryName, h.a_2 extractor) {
    return new g(libraryName, extractor);
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // The version is read from the container's Context each time this factory runs, not when it is
    // created.
    return f.a(a, b.a(container.get(Context.class)));
  }
}
