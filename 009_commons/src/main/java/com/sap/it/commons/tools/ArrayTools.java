package com.sap.it.commons.tools;

/**
 * Null-tolerant helpers: a null array gives null or 0, never an exception.
 */
public final class ArrayTools {

  private ArrayTools() {
  }

  /**
   * @return a shallow copy, null for null
   */
  public static <T> T[] clone(T[] array) {
    return array == null ? null : array.clone();
  }

  /**
   * @return a copy, null for null
   */
  public static byte[] clone(byte[] array) {
    return array == null ? null : array.clone();
  }

  /**
   * @return the length, 0 for null
   */
  public static int length(Object[] array) {
    return array == null ? 0 : array.length;
  }
}
