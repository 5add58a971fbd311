package com.sap.it.rt.adapter.as4.exception;

/**
 * This exception is used when a delegator throws an exception!
 *
 */
public class AS4DelegatorException extends Exception {
	
	/**
	 * Checked exception raised when a delegator fails. The fixed serialVersionUID keeps
	 * serialization stable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor
	 */
	public AS4DelegatorException() {
	}

	/**
	 * Constructor with a message
	 */
	public AS4DelegatorException(final String message) {
		super(message);
	}

	/**
	 * Constructor with a message and a cause
	 */
	public AS4DelegatorException(final String message, final Exception exp) {
		// The cause must be an Exception, so an Error from a delegator cannot be wrapped here.
		super(message, exp);
	}

	/**
	 * Constructor with a cause
	 */
	public AS4DelegatorException(final Exception exp) {
		super(exp);
	}
	
}
