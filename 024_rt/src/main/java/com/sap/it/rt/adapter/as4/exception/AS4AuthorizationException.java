package com.sap.it.rt.adapter.as4.exception;

/**
 * This exception is used when there is something wrong with the authorization
 * of the Sender Message.
 */
public class AS4AuthorizationException extends Exception {
	
	/**
	 * Checked exception, so callers must catch or declare it. The fixed serialVersionUID keeps
	 * serialized forms compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor
	 */
	public AS4AuthorizationException() {
	}

	/**
	 * Constructor with a message
	 */
	public AS4AuthorizationException(final String message) {
		super(message);
	}

	/**
	 * Constructor with a message and a cause
	 */
	public AS4AuthorizationException(final String message, final Exception exp) {
		// The cause must be an Exception, not any Throwable, so an Error cannot be wrapped here.
		super(message, exp);
	}

	/**
	 * Constructor with a cause
	 */
	public AS4AuthorizationException(final Exception exp) {
		super(exp);
	}
	
}
