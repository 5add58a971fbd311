package com.sap.it.rt.adapter.as4.exception;

/**
 * This wrapper exception is used to represent that an error happened in one of 
 * the scenarios of security's exception. It means there is something wrong with 
 * the security configuration.
 */
public class AS4SecurityException extends Exception {

	/**
	 * Checked wrapper for security configuration failures. The fixed serialVersionUID keeps
	 * serialization stable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor
	 */
	public AS4SecurityException() {
	}

	/**
	 * Constructor with a message
	 */
	public AS4SecurityException(final String message) {
		super(message);
	}

	/**
	 * Constructor with a message and a cause
	 */
	public AS4SecurityException(final String message, final Exception exp) {
		// The cause must be an Exception, not any Throwable, so the underlying security error must
		// be an Exception to be chained.
		super(message, exp);
	}

	/**
	 * Constructor with a cause
	 */
	public AS4SecurityException(final Exception exs) {
		super(exs);
	}
}
