package com.sap.it.api.keystore.exception;

/**
 * Raised when the keystore API cannot hand out a key or a certificate.
 */
public class KeystoreException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Distinct from the adapter SDK's KeystoreException of the same simple name, so catch blocks
	 * must import the right one.
	 */
	public KeystoreException(String message) {
		super(message);
	}
}
