/*
 * Contract for reporting a message status event on a Camel exchange, optionally logging the
 * change.
 */
package com.sap.it.op.agent.collector.camel.util;

import com.sap.it.op.mpl.status.MessageStatusEvent;

import org.apache.camel.Exchange;

public interface MessageStatusReporter {

	public void reportEvent(Exchange exchange, MessageStatusEvent event);

	public void reportEvent(Exchange exchange, MessageStatusEvent event,
			boolean log);
}
