/*
 * Two-valued availability status whose string value is its constant name.
 */
package com.sap.it.nm.types.monitoring;

public enum AvailabilityStatus {
	AVAILABLE,
	UNAVAILABLE;

	public String value() {
		return name();
	}

	public static AvailabilityStatus fromValue(final String v) {
		return valueOf(v);
	}
}
