package com.sap.it.api.asdk.exception;

/**
 * Raised when the secure store cannot hand out a credential.
 */
public class SecureStoreException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message, so this constructor cannot attach a cause.
	 */
	public SecureStoreException(String message) {
		super(message);
	}
}
