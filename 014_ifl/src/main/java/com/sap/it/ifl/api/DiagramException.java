/*
 * Checked exception for diagram errors, with a message and optionally the exception that caused
 * it.
 */
package com.sap.it.ifl.api;

public class DiagramException extends Exception {
	private static final long serialVersionUID = 1L;

	public DiagramException(String string) {
		super(string);
	}

	public DiagramException(String string, Exception e) {
		super(string, e);
	}
}
