/*
 * Supplies adapter message logs for inbound AS4 exchanges. A plain log is created through AS4Util
 * with fixed inbound and sender labels. A status log is reused when the caller already holds one,
 * and otherwise is created from the factory found in the Camel registry.
 */
package com.sap.it.rt.adapter.as4.servlet.helper.delegator;

import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.api.msglog.adapter.AdapterMessageLogFactory;
import com.sap.it.api.msglog.adapter.AdapterMessageLogWithStatus;
import com.sap.it.rt.as4.util.AS4Util;

import org.apache.camel.Exchange;

public class DelegatorLogHelper {

	private static final String ADAPTER_INBOUND_MESSAGE_LOG = "Adapter Inbound Message Log";

	private static final String DIRECTION_SENDER = "Sender";

	public AdapterMessageLog getAdapterMessageLog(Exchange camelExchange, String messageId) {
		return AS4Util.createAdapterMessageLog(camelExchange, messageId,
				ADAPTER_INBOUND_MESSAGE_LOG, DIRECTION_SENDER);

	}

	public AdapterMessageLogWithStatus getMessageLogWithStatus(Exchange camelExchange, String messageId,
			AdapterMessageLogWithStatus messageLog) {
		AdapterMessageLogWithStatus messageLogWithStatus = messageLog;
		// A new status log is created only when none was passed in, so a caller that passes back
		// the returned log keeps the same instance.
		if (messageLogWithStatus == null) {
			AdapterMessageLogFactory messageLogFactory = getAdapterMessageLogFactory(camelExchange);
			messageLogWithStatus = messageLogFactory.getMessageLogWithStatus(camelExchange, "Receiving AS4 message",
					"AS4 Sender", messageId);
		}

		return messageLogWithStatus;
	}

	public AdapterMessageLogFactory getAdapterMessageLogFactory(Exchange exchange) {
		return (AdapterMessageLogFactory) exchange.getContext().getRegistry()
				.lookupByName(AdapterMessageLogFactory.class.getName());
	}
}
