package com.sap.it.rt.adapter.as4.exception;

/**
 * This exception is used to indicate that there exists another consumer with
 * the same configuration.
 *
 */
public class AS4DuplicateConsumerException extends Exception {

	/**
	 * Checked exception for a second consumer with the same configuration. The fixed
	 * serialVersionUID keeps serialization stable.
	 */
	private static final long serialVersionUID = 1L;

	public AS4DuplicateConsumerException() {
	}

	public AS4DuplicateConsumerException(final String message) {
		super(message);
	}

	/**
	 * Keeps the underlying exception as the cause.
	 */
	public AS4DuplicateConsumerException(final String message, final Exception exp) {
		super(message, exp);
	}

	public AS4DuplicateConsumerException(final Exception exp) {
		super(exp);
	}
	
}
