package com.sap.it.api.msglog.adapter;

import java.util.Map;

/**
 * Message trace information container.
 * <br>
 * This interface allows to modify headers and encoding of a traced message.
 */
public interface AdapterTraceMessage {

	/**
	 * This method sets the header information map
	 * @param headers {@link Map} of header key/value pairs
	 */
	void setHeaders(final Map<String, String> headers);

	/**
	 * This method sets the encoding information.
	 * @param encoding String of encoding
	 */
	void setEncoding(final String encoding);
}
