package com.sap.it.api.ccs.adapter.exception;

import com.sap.it.api.exception.ITApiException;

/**
 * This exception will be thrown during runtime in case of any issue occurs when
 * retrieving cloud connector parameters.
 */
public class CloudConnectorPropertiesException extends ITApiException {

	/**
	 * Fixed at 1; keep it unchanged while serialized fields stay compatible, or older serialized
	 * instances will fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This methods creates an empty instance of this exception.
	 */
	public CloudConnectorPropertiesException() {
		super();
	}

	/**
	 * This method creates an instance of this exception with the description of exception cause
	 * @param message reason for exception
	 */
	public CloudConnectorPropertiesException(String message) {
		super(message);
	}

	/**
	 * This method creates an instance of this exception with the description of exception cause and the exception itself.
	 * @param message reason for exception
	 * @param exception {@link Exception}
	 */
	public CloudConnectorPropertiesException(String message, Exception exception) {
		super(message, exception);
	}

	/**
	 * This method creates an instance of this exception with the exception being passed itself
	 * @param exception {@link Exception}
	 */
	public CloudConnectorPropertiesException(Exception exception) {
		// Accepts only Exception causes; an Error or other Throwable must be wrapped before it can
		// be passed in.
		super(exception);
	}

}
