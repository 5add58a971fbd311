package com.sap.it.commons.tools;

public final class StringTools {

  private StringTools() {
  }

  /**
   * @return true when the string is null or empty
   */
  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  /**
   * @return true when the string is neither null nor empty
   */
  public static boolean hasContent(String s) {
    // A string of spaces only counts as content here.
    return !isEmpty(s);
  }
}
