package com.google.firebase.u;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/**
 * Create components for library and contextual versions.
 */
public class LibraryVersionComponent {
  /**
   * Creates a component that will provide the library name and version as a
   * {@link LibraryVersion}.
   */
  public static Component<?> create(String libraryName, String version) {
    // The version is known up front, so the component wraps a ready-made LibraryVersion.
    return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }

  /**
   * Creates a component that will provide the library name and a version read from the
   * {@link Context} as a {@link LibraryVersion}.
   */
  public static Component<?> fromContext(String libraryName,
                                         VersionExtractor<Context> extractor) {
    // The Context dependency must be declared here so the container can supply one to the
    // factory.
    return Component.intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(ContextLibraryVersionFactory.newInstance(libraryName, extractor))
        .build();
  }

  /**
   * Extracts a version from an object.
   */
  public interface VersionExtractor<T> {
    /**
     * Extracts a String version from the specified object.
     */
    String extract(T t);
  }
}
