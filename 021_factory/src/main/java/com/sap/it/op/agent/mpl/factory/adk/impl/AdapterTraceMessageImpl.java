/*
 * Holds one adapter trace message: a required body, a type and a truncation flag fixed at
 * construction, plus headers, properties and an encoding that callers may set later. The
 * constructor rejects a null body or type with IllegalArgumentException, while the setters accept
 * null. The package-private getters give code in the same package read access to what was
 * recorded.
 */
package com.sap.it.op.agent.mpl.factory.adk.impl;

import com.sap.it.api.msglog.adapter.AdapterTraceMessage;
import com.sap.it.api.msglog.adapter.AdapterTraceMessageType;

import java.util.Map;

public final class AdapterTraceMessageImpl implements AdapterTraceMessage {

	private final byte[] body;
	/**
	 * Headers, properties and encoding stay null until their setters are called, so readers of the
	 * getters must allow for null.
	 */
	private Map<String, String> headers;
	private Map<String, String> properties;
	private String encoding;
	private final boolean truncated;
	private final AdapterTraceMessageType type;

	public AdapterTraceMessageImpl(AdapterTraceMessageType traceMessageType, byte[] body, boolean truncated) {

		if (body == null) {
			throw new IllegalArgumentException("Parameter 'body' must not be null");
		}

		if (traceMessageType == null) {
			throw new IllegalArgumentException("Parameter 'traceMessageType' must not be null");
		}

		// The array is kept as passed and not copied, so later changes by the caller show through
		// getBody.
		this.body = body;
		this.truncated = truncated;
		this.type = traceMessageType;
	}

	public void setHeaders(final Map<String, String> headers) {

		if (headers == null) {
			this.headers = null;
		} else {
			this.headers = headers;
		}

	}

	public void setEncoding(final String encoding) {
		this.encoding = encoding;
	}

	boolean isTruncated() {
		return this.truncated;
	}

	byte[] getBody() {
		return this.body;
	}

	Map<String, String> getHeaders() {
		return this.headers;
	}

	String getEncoding() {
		return encoding;
	}

	AdapterTraceMessageType getType() {
		return this.type;
	}

	Map<String, String> getProperties() {
		return properties;
	}

	@Override
	public void setProperties(final Map<String, String> properties) {

		if (properties == null) {
			this.properties = null;
		} else {
			this.properties = properties;
		}

	}

}
