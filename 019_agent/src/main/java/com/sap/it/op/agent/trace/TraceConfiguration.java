/*
 * Holds a trace level name, initially "None", and exposes one shared default instance.
 */
package com.sap.it.op.agent.trace;

public class TraceConfiguration {

	/**
	 * The default instance is shared, so setTraceLevel on it changes what every caller of the
	 * getter sees.
	 */
	private static final TraceConfiguration DEFAULT_CONFIGURATION = new TraceConfiguration();

	static public TraceConfiguration getDefaultTraceConfiguration() {
		return DEFAULT_CONFIGURATION;
	}

	private String traceLevel = TraceLevel.None.name();

	public String getTraceLevel() {

		return traceLevel;
	}

	public void setTraceLevel(String traceLevel) {
		this.traceLevel = traceLevel;
	}
}
