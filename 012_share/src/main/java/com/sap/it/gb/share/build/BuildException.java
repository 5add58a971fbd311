/*
 * Checked exception for build failures; getMessage returns the stored text, so both constructors
 * report the message they were given.
 */
package com.sap.it.gb.share.build;

public class BuildException extends Exception {

	private static final long serialVersionUID = 5231531774192473672L;
	private String _msg;

	public BuildException(String message, Throwable t) {
		super(message, t);
		this._msg = message;
	}

	public BuildException(String msg) {
		this._msg = msg;
	}

	public String getMessage() {
		return this._msg;
	}

}
