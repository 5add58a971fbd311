/*
 * Closeable log that fires status events; close throws no checked exception, so try-with-resources
 * needs no catch.
 */
package com.sap.it.api.msglog.adapter;

public interface AdapterMessageLogWithStatus extends AdapterMessageLog, AutoCloseable {
	void fireStatusEvent(AdapterStatusEvent event);

	void fireStatusEvent(AdapterStatusEvent event, String details);

	@Override
	void close();
}
