package com.google.firebase.u;

/**
 * Singleton component factory which creates new {@link c_2}s.
 */
final class b_2 implements com.google.firebase.components.h {

  /**
   * Stateless, so one shared instance serves every container.
   */
  private static final b_2 a = new b_2();

  private b_2() {
  }

  public static com.google.firebase.components.h b() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e container) {
    // Each call builds a fresh c_2 from every f in the container plus the process-wide registry.
    return new c_2(container.b(f.class), d.a());
  }
}
