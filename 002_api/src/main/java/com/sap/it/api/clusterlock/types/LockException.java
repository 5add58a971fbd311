/*
 * Unchecked exception for lock operations that carries a LockMessageCode with the message, so
 * callers can branch on the code rather than parse text.
 */
package com.sap.it.api.clusterlock.types;

public class LockException extends RuntimeException {

	private final LockMessageCode messageCode;

	public LockException(LockMessageCode messageCode, String message) {
		super(message);
		this.messageCode = messageCode;
	}

	public LockException(LockMessageCode messageCode, String message, Throwable cause) {
		super(message, cause);
		this.messageCode = messageCode;
	}

	public LockMessageCode getMessageCode() {
		return messageCode;
	}
}
