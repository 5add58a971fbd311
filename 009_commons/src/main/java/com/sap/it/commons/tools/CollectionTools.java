package com.sap.it.commons.tools;

import java.util.Collection;

public final class CollectionTools {

  private CollectionTools() {
  }

  /**
   * @return true when the collection is null or empty
   */
  public static boolean isEmpty(Collection<?> c) {
    return c == null || c.isEmpty();
  }

  /**
   * @return true when the collection is neither null nor empty
   */
  public static boolean hasContent(Collection<?> c) {
    return !isEmpty(c);
  }

  /**
   * @return the first element in iteration order, null for a null or empty collection
   */
  public static <T> T firstOf(Collection<T> c) {
    // The iterator is read only after the emptiness check, since next() on an empty collection
    // throws NoSuchElementException.
    return isEmpty(c) ? null : c.iterator().next();
  }
}
