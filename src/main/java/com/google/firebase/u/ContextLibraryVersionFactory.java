package com.google.firebase.u;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Contextual component factory that creates {@link LibraryVersion} instances.
 */
final class ContextLibraryVersionFactory implements ComponentFactory {
  /**
   * Library name and extractor are held until the container builds the component.
   */
  private final String libraryName;
  private final LibraryVersionComponent.VersionExtractor<Context> extractor;

  private ContextLibraryVersionFactory(String libraryName,
      LibraryVersionComponent.VersionExtractor<Context> extractor) {
    this.libraryName = libraryName;
    this.extractor = extractor;
  }

  public static ComponentFactory newInstance(String libraryName,
      LibraryVersionComponent.VersionExtractor<Context> extractor) {
    return new ContextLibraryVersionFactory(libraryName, extractor);
  }

  @Override
  public Object create(ComponentContainer container) {
    // The version is read from the container's Context each time this factory runs, not when it is
    // created.
    return LibraryVersion.create(libraryName, extractor.extract(container.get(Context.class)));
  }
}
