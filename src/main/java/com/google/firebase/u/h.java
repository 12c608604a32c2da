package com.google.firebase.u;

import android.content.Context;

import com.google.firebase.components.Dependency;

/**
 * Create components for library and contextual versions.
 */
public class h {
  /**
   * Creates a component that will provide the library name and version as an {@link f}.
   */
  public static com.google.firebase.components.Component<?> a(String libraryName, String version) {
    // The version is known up front, so the component wraps a ready-made f.
    return com.google.firebase.components.Component.intoSet(f.a(libraryName, version), f.class);
  }

  /**
   * Creates a component that will provide the library name and a version read from the
   * {@link Context} as an {@link f}.
   */
  public static com.google.firebase.components.Component<?> b(String libraryName,
                                                   a_2<Context> extractor) {
    // The Context dependency must be declared here so the container can supply one to g.
    com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.intoSetBuilder(f.class);
    builder.add(Dependency.required(Context.class));
    builder.factory(g.b(libraryName, extractor));
    return builder.build();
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
