package com.google.firebase.u;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Singleton component factory which creates new {@link DefaultUserAgentPublisher}s.
 */
final class UserAgentPublisherFactory implements ComponentFactory {

  /**
   * Stateless, so one shared instance serves every container.
   */
  private static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

  private UserAgentPublisherFactory() {
  }

  public static ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentContainer container) {
    // Each call builds a fresh DefaultUserAgentPublisher from every LibraryVersion in the container
    // plus the process-wide registry.
    return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class),
        GlobalLibraryVersionRegistrar.getInstance());
  }
}
