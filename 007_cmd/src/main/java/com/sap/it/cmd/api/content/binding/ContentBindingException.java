package com.sap.it.cmd.api.content.binding;

/**
 * Exception to throw in case of errors while performing content binding operations
 */
public class ContentBindingException extends java.lang.Exception {

	/**
	 * Fixed so that serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -721211796971083124L;
	
	public ContentBindingException(String message, Throwable t) {
		super(message, t);
	}

	public ContentBindingException(String string) {
		super(string);
	}

}
