package com.sap.it.rt.adapter.as4.exception;

/**
 * This exception is used when there is something wrong with verifying a
 * message!
 *
 */
public class AS4MessageVerifierException extends Exception {
	
	/**
	 * Checked exception for verification failures. The fixed serialVersionUID keeps serialized
	 * forms compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor
	 */
	public AS4MessageVerifierException() {
	}

	/**
	 * Constructor with a message
	 */
	public AS4MessageVerifierException(final String message) {
		super(message);
	}

	/**
	 * Constructor with a message and a cause
	 */
	public AS4MessageVerifierException(final String message, final Exception exp) {
		// The cause must be an Exception, not a Throwable; the original stack trace is kept.
		super(message, exp);
	}

	/**
	 * Constructor with a cause
	 */
	public AS4MessageVerifierException(final Exception exp) {
		super(exp);
	}
	
}
