/*
 * General checked exception; getMessage returns the stored text, so even the one-argument
 * constructor, which skips super, reports its message.
 */
package com.sap.it.gb.share.common;

public class GBException extends Exception {

	private static final long serialVersionUID = 5231531774192473672L;
	private String _msg;
	
	public GBException(String message, Throwable t) {
		super(message,t);
		this._msg = message;
	}

	public GBException(String msg) {
		this._msg = msg;
	}
	public String getMessage() {
		return this._msg;
	}

}
