/*
 * Checked exception with the usual four constructors; the ones that take a cause accept only an
 * Exception, not any Throwable, and pass it on to the superclass.
 */
package com.sap.it.rt.adapter.as4.exception;

public class ErrorHandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ErrorHandlerException() {
	}

	public ErrorHandlerException(final String message) {
		super(message);
	}
	
	public ErrorHandlerException(final String message, final Exception e) {
		super(message,e);
	}

	public ErrorHandlerException(final Exception e) {
		super(e);
	}

}
