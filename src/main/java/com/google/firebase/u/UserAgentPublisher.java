package com.google.firebase.u;

/**
 * Provides a user-agent string made of the registered library versions.
 */
public interface UserAgentPublisher {

  String getUserAgent();
}
