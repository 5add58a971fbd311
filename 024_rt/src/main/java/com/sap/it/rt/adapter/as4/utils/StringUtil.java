/*
 * Tests whether a string is null or has length zero.
 */
package com.sap.it.rt.adapter.as4.utils;

public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
