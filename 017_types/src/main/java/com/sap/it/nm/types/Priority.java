package com.sap.it.nm.types;

/**
 * <p>Priority is an enum that indicates the level of priority.</p>
 *
 */
public enum Priority {
	/**
	 * Declared from lowest to highest, so ordinal and compareTo rank LOW below HIGH.
	 */
	LOW, MEDIUM, HIGH

}
