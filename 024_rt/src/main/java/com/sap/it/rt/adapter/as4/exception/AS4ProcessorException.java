package com.sap.it.rt.adapter.as4.exception;

/**
 * This exception wrap all the exception which happen in the Processor module
 */
public class AS4ProcessorException extends Exception {

	/**
	 * Checked wrapper for processor module failures. The fixed serialVersionUID keeps
	 * serialization stable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor
	 */
	public AS4ProcessorException() {
	}

	/**
	 * Constructor with a message
	 */
	public AS4ProcessorException(final String message) {
		super(message);
	}

	/**
	 * Constructor with a message and a cause
	 */
	public AS4ProcessorException(final String message, final Exception exp) {
		// Only an Exception can be the cause, so an Error cannot be wrapped here.
		super(message, exp);
	}

	/**
	 * Constructor with a cause
	 */
	public AS4ProcessorException(final Exception exp) {
		super(exp);
	}
	
}
