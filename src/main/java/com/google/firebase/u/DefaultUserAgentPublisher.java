package com.google.firebase.u;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Concrete implementation of {@link UserAgentPublisher}.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

  private final String componentVersions;
  private final GlobalLibraryVersionRegistrar registrar;

  DefaultUserAgentPublisher(Set<LibraryVersion> libraryVersions,
      GlobalLibraryVersionRegistrar registrar) {
    // The component string is built once here; the registry is read again on every call to
    // getUserAgent().
    this.componentVersions = toUserAgent(libraryVersions);
    this.registrar = registrar;
  }

  /**
   * Creates the component that provides this class, depending on all registered
   * {@link LibraryVersion}s.
   */
  public static Component<UserAgentPublisher> component() {
    return Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(UserAgentPublisherFactory.getInstance())
        .build();
  }

  /**
   * Joins entries as "name/version" with single spaces and no trailing space, e.g. {core 1.0, ktx
   * 2.1} gives "core/1.0 ktx/2.1"; order follows the set's iteration order; an empty set gives "".
   */
  private static String toUserAgent(Set<LibraryVersion> set) {
    StringBuilder sb = new StringBuilder();
    Iterator<LibraryVersion> it = set.iterator();
    while (it.hasNext()) {
      LibraryVersion info = it.next();
      sb.append(info.getLibraryName()).append('/').append(info.getVersion());
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }


  /**
   * Returns the component library versions, followed by any versions held in the registry,
   * as a space-delimited string.
   */
  @Override
  public String getUserAgent() {
    // When the registry is empty the cached string is returned as is, with no trailing space.
    if (registrar.getRegisteredVersions().isEmpty()) {
      return componentVersions;
    }
    return componentVersions + ' ' + toUserAgent(registrar.getRegisteredVersions());
  }

}
