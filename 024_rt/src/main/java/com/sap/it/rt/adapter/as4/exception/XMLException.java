package com.sap.it.rt.adapter.as4.exception;

/**
 * Raised when an XML document cannot be read as expected.
 */
public class XMLException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the cause, so the underlying parse error stays in the trace.
	 */
	public XMLException(String msg, Exception inner) {
		super(msg, inner);
	}
}
