/*
 * Holds fixed size constants and a string length helper that counts null as 0.
 */
package com.sap.it.nm.types.util;

public class SizeUtil
{
   final public static int SIZE_OF_INT = 4;
   final public static int SIZE_OF_ENUM_REFERENCE = 16;
   final public static int SIZE_OF_LONG = 8;
   final public static int SIZE_OF_BOOLEAN = 16;

   public static int getStringLength(final String value) {
      return value != null ? value.length() : 0;
   }
}
