package com.sap.it.rt.adapter.as4.exception;

/**
 * This exception is used when there is something wrong with the Producer!
 *
 */
public class AS4ProducerException extends Exception {

	/**
	 * Checked exception for producer failures. The fixed serialVersionUID keeps serialized forms
	 * compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor
	 */
	public AS4ProducerException() {
	}

	/**
	 * Constructor with a message
	 */
	public AS4ProducerException(final String message) {
		super(message);
	}

	/**
	 * Constructor with a message and a cause
	 */
	public AS4ProducerException(final String message, final Exception exp) {
		// The cause must be an Exception, so an Error cannot be wrapped; the original stack trace
		// is kept.
		super(message, exp);
	}

	/**
	 * Constructor with a cause
	 */
	public AS4ProducerException(final Exception exp) {
		super(exp);
	}
	
}
