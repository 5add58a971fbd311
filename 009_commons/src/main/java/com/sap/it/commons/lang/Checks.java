package com.sap.it.commons.lang;

/**
 * Argument checks that hand the checked value back, so they can be used inline.
 */
public final class Checks {

  private Checks() {
  }

  /**
   * @throws NullPointerException with the given text when the value is null
   */
  public static <T> T nonNull(T value, String message) {
    if (value == null) {
      // This check throws NullPointerException, while the two below throw
      // IllegalArgumentException. Callers catching one type do not see the other.
      throw new NullPointerException(message);
    }
    return value;
  }

  /**
   * @throws IllegalArgumentException with the given text when the argument is null
   */
  public static <T> T nonNullArgument(T argument, String message) {
    if (argument == null) {
      throw new IllegalArgumentException(message);
    }
    return argument;
  }

  /**
   * @throws IllegalArgumentException with the given text when the string is null or empty
   */
  public static String nonEmpty(String argument, String message) {
    // Only null and "" fail. A blank string such as " " passes.
    if (argument == null || argument.isEmpty()) {
      throw new IllegalArgumentException(message);
    }
    return argument;
  }
}
