// Stand-in for the adapter development kit's build failure (the kit is another product, not here).
package com.sap.cloud.adk.exception;

public class AdapterBuildException extends Exception {

	private static final long serialVersionUID = 1L;

	public AdapterBuildException(String message) {
		super(message);
	}

	public AdapterBuildException(String message, Throwable cause) {
		super(message, cause);
	}
}
