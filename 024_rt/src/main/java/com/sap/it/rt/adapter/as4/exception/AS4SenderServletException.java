package com.sap.it.rt.adapter.as4.exception;

/**
 * This exception is used when there is something wrong with the Sender
 * servlet!
 *
 */
public class AS4SenderServletException extends Exception {

	/**
	 * Checked exception for sender servlet failures. The fixed serialVersionUID keeps serialized
	 * forms compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor
	 */
	public AS4SenderServletException() {
	}

	/**
	 * Constructor with a message
	 */
	public AS4SenderServletException(final String message) {
		super(message);
	}

	/**
	 * Constructor with a message and a cause
	 */
	public AS4SenderServletException(final String message, final Exception exp) {
		// The cause must be an Exception; the original stack trace is kept.
		super(message,exp);
	}

	/**
	 * Constructor with a cause
	 */
	public AS4SenderServletException(final Exception exp) {
		super(exp);
	}
}
