package com.sap.it.rt.adapter.as4.exception;

/**
 * This exception is used when there is something wrong with the Consumer!
 *
 */
public class AS4ConsumerException extends Exception {

	/**
	 * Checked exception for consumer-side failures. Like the other AS4 exceptions, it only accepts
	 * an Exception as its cause.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor
	 */
	public AS4ConsumerException() {
	}

	/**
	 * Constructor with a message
	 */
	public AS4ConsumerException(final String message) {
		super(message);
	}

	/**
	 * Constructor with a message and a cause
	 */
	public AS4ConsumerException(final String message, final Exception exp) {
		// The message and the cause are both passed to the superclass, so the original stack trace
		// is kept.
		super(message, exp);
	}

	/**
	 * Constructor with a cause
	 */
	public AS4ConsumerException(final Exception exp) {
		super(exp);
	}
	
}
