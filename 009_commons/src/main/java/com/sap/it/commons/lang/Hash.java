package com.sap.it.commons.lang;

import java.util.Arrays;

/**
 * Hash codes for hashCode implementations, matching {@link Equals}: null-safe, arrays by content.
 */
public final class Hash {

  private Hash() {
  }

  public static int hash(Object... values) {
    // The values are hashed as one array, so their order changes the result.
    return Arrays.deepHashCode(values);
  }

  /**
   * Extends a hash code, typically the one of the super class, by further values.
   */
  public static int extendHash(int hash, Object... values) {
    // Example: extendHash(h, x) is 31 * h + hash(x).
    return 31 * hash + Arrays.deepHashCode(values);
  }
}
