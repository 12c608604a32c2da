package com.google.firebase.u;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Concrete implementation of {@link i}.
 */
public class c_2 implements i {

  private final String a;
  private final d b;

  c_2(Set<f> libraryVersions, d registry) {
    // The component string is built once here; the registry is read again on every call to a().
    this.a = d(libraryVersions);
    this.b = registry;
  }

  /**
   * Creates the component that provides this class, depending on all registered {@link f}s.
   */
  public static com.google.firebase.components.Component<i> b() {
    com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.builder(i.class);
    builder.add(Dependency.setOf(f.class));
    builder.factory(b_2.b());
    return builder.build();
  }

  /**
   * Joins entries as "name/version" with single spaces and no trailing space, e.g. {core 1.0, ktx
   * 2.1} gives "core/1.0 ktx/2.1"; order follows the set's iteration order; an empty set gives "".
   */
  private static String d(Set<f> set) {
    StringBuilder sb = new StringBuilder();
    Iterator<f> it = set.iterator();
    while (it.hasNext()) {
      f info = it.next();
      sb.append(info.b()).append('/').append(info.c());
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
  public String a() {
    // When the registry is empty the cached string is returned as is, with no trailing space.
    if (b.b().isEmpty()) {
      return a;
    }
    return a + ' ' + d(b.b());
  }

}
