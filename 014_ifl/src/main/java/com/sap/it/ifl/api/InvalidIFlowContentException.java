/*
 * Checked exception for flow content that cannot be used, with a message and an optional cause.
 */
package com.sap.it.ifl.api;

public class InvalidIFlowContentException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public InvalidIFlowContentException(final String eMsg) {
		super(eMsg);
	}
	
	public InvalidIFlowContentException(final String eMsg, final Throwable t) {
		super(eMsg, t);
	}

}
