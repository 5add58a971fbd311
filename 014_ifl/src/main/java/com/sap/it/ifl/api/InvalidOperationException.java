/*
 * Checked exception that carries only a message, used when a model change is refused.
 */
package com.sap.it.ifl.api;

public class InvalidOperationException extends Exception{
	
	private static final long serialVersionUID = 1L;

	public InvalidOperationException(String message){
		super(message);
	}
}
