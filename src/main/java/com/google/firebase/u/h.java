package com.google.firebase.u;

import android.content.Context;

import com.google.firebase.components.q;

/**
 * Create components for library and contextual versions.
 */
public class h {
  /**
   * Creates a component that will provide the library name and version as an {@link f}.
   */
  public static com.google.firebase.components.d<?> a(String libraryName, String version) {
    // The version is known up front, so the component wraps a ready-made f.
    return com.google.firebase.components.d.g(f.a(libraryName, version), f.class);
  }

  /**
   * Creates a component that will provide the library name and a version read from the
   * {@link Context} as an {@link f}.
   */
  public static com.google.firebase.components.d<?> b(String libraryName,
                                                   a_2<Context> extractor) {
    // The Context dependency must be declared here so the container can supply one to g.
    com.google.firebase.components.d.b_2 builder = com.google.firebase.components.d.h(f.class);
    builder.b(q.i(Context.class));
    builder.f(g.b(libraryName, extractor));
    return builder.d();
  }

  /**
   * Extracts a version from an object.
   */
  public interface a_2<T> {
    /**
     * Extracts a String version from the specified object.
     */
    String a(T t);
  }
}
