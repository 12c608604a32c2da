package com.google.firebase.u;

/**
 * Singleton component factory which creates new {@link c_2}s.
 */
final class b_2 implements com.google.firebase.components.ComponentFactory {

  /**
   * Stateless, so one shared instance serves every container.
   */
  private static final b_2 a = new b_2();

  private b_2() {
  }

  public static com.google.firebase.components.ComponentFactory b() {
    return a;
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // Each call builds a fresh c_2 from every f in the container plus the process-wide registry.
    return new c_2(container.setOf(f.class), d.a());
  }
}
