package com.sap.it.api.asdk.exception;

/**
 * Raised when the keystore service cannot hand out a key, a certificate or its managers.
 */
public class KeystoreException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message, so this constructor cannot attach a cause.
	 */
	public KeystoreException(String message) {
		super(message);
	}
}
