package com.sap.it.api.msglog.adapter;

import com.sap.it.api.exception.ITApiRuntimeException;

/**
 *
 * An exception that indicates problems while working with {@link AdapterMessageLog} and related
 * {@link AdapterMessageLogFactory}.
 *
 */
public class AdapterMessageLogException extends ITApiRuntimeException {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible; changing it breaks
	 * deserializing ones written before.
	 */
	private static final long serialVersionUID = 3470843028179534762L;

	public AdapterMessageLogException() {
	}

	public AdapterMessageLogException(final Exception e) {
		super(e);
	}

	public AdapterMessageLogException(final String message, final Exception e) {
		super(message, e);
	}

	public AdapterMessageLogException(final String message) {
		super(message);
	}
}
