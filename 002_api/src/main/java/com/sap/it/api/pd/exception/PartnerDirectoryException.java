package com.sap.it.api.pd.exception;

/**
 * Raised when the partner directory cannot be read.
 */
public class PartnerDirectoryException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message, so this constructor cannot attach a cause.
	 */
	public PartnerDirectoryException(String message) {
		super(message);
	}
}
