package com.sap.it.rt.adapter.as4.error;

/**
 * Only two levels exist. A FAILURE rejects the message; a WARNING lets processing continue, as
 * with an empty pull.
 */
public enum EEbmsErrorSeverity {

	/**
	 * The message is being rejected
	 */
	FAILURE("Failure"),
	
	/**
	 * The processing of the message is continued.
	 */
	WARNING("Warning");

	private final String severity;

	private EEbmsErrorSeverity(String severity) {
		this.severity = severity;
	}

	/**
	 * Returns the capitalised label, "Failure" or "Warning", not the constant name.
	 */
	public String getSeverity() {
		return severity;
	}

}
