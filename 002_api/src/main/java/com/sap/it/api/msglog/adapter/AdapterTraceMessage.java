/*
 * Fills in the headers, encoding and properties of an adapter trace message.
 */
package com.sap.it.api.msglog.adapter;

import java.util.Map;

public interface AdapterTraceMessage {
	void setHeaders(Map<String, String> headers);

	void setEncoding(String encoding);

	void setProperties(Map<String, String> properties);
}
