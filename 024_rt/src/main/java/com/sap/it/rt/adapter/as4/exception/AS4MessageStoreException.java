package com.sap.it.rt.adapter.as4.exception;

/**
 * This exception is used when there is something wrong with storing or reading
 * messages in the message store!
 *
 */
public class AS4MessageStoreException extends Exception {
	
	/**
	 * Checked exception for failures while storing or reading messages. The fixed serialVersionUID
	 * keeps serialization stable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor
	 */
	public AS4MessageStoreException() {
	}

	/**
	 * Constructor with a message
	 */
	public AS4MessageStoreException(final String message) {
		super(message);
	}

	/**
	 * Constructor with a message and a cause
	 */
	public AS4MessageStoreException(final String message, final Exception exp) {
		// The cause must be an Exception, so an Error cannot be wrapped; the original stack trace
		// is kept.
		super(message, exp);
	}

	/**
	 * Constructor with a cause
	 */
	public AS4MessageStoreException(final Exception exp) {
		super(exp);
	}
	
}
