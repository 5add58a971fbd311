/*
 * Supplies adapter message logs for an exchange typed as Object; the status variant adds status
 * events and close.
 */
package com.sap.it.api.msglog.adapter;

import com.sap.it.api.ITApi;

public interface AdapterMessageLogFactory extends ITApi {

	AdapterMessageLog getMessageLog(Object exchange, String logText, String adapterId,
			String adapterMessageId);

	AdapterMessageLogWithStatus getMessageLogWithStatus(
			Object exchange, String logText, String adapterId, String adapterMessageId);

}
