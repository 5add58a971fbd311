/*
 * An unchecked exception that MeteringHandler throws when its OSGi filter lookup fails, keeping
 * the original cause.
 */
package com.sap.it.op.agent.collector.camel.handler.impl;

public class MeteringHandlerException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public MeteringHandlerException(String errorMessage, Throwable throwable) {
		super(errorMessage, throwable);
	}
}
