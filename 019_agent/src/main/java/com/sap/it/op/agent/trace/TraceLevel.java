/*
 * Lists the trace levels and maps text to them, ignoring case.
 */
package com.sap.it.op.agent.trace;

public enum TraceLevel {
	All, Body, Header, None;

	/**
	 * Scans the levels in order, so "body" gives Body; null or unknown text throws
	 * IllegalArgumentException.
	 */
	public static TraceLevel getEnum(String value) {

		for (TraceLevel curLevel : TraceLevel.values()) {

			if (curLevel.name().equalsIgnoreCase(value)) {
				return curLevel;
			}
		}

		throw new IllegalArgumentException("No such Trace Level Available for " + value);
	}
}
