/*
 * Adds adapter attributes and tracing to a message log: a trace message is built from serialized
 * message bytes, then passed to writeTrace.
 */
package com.sap.it.api.msglog.adapter;

import com.sap.it.api.msglog.MessageLog;

import java.util.Map;

public interface AdapterMessageLog extends MessageLog {
	void putAdapterAttributes(Map<String, String> properties);

	void putAdapterAttribute(String key, String value);

	boolean isTraceActive();

	AdapterTraceMessage createTraceMessage(AdapterTraceMessageType type, byte[] serializedMessage,
			boolean includeAttachments);

	void writeTrace(AdapterTraceMessage message);
}
