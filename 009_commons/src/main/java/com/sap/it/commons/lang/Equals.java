package com.sap.it.commons.lang;

import java.util.Objects;

/**
 * Null-safe equality for equals implementations; arrays are compared by content.
 */
public final class Equals {

  private Equals() {
  }

  public static boolean equals(Object o1, Object o2) {
    // Two nulls are equal, and arrays, nested ones included, are compared element by element.
    return Objects.deepEquals(o1, o2);
  }
}
