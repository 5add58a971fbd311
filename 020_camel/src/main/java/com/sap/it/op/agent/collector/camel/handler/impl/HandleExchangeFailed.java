/*
 * When an exchange fails, the overall MPL log level of the wrapped exchange is checked. At NONE it
 * returns without changes; otherwise it removes the exchange's remaining status provider from the
 * status engine through the inherited helper.
 */
package com.sap.it.op.agent.collector.camel.handler.impl;

import com.sap.it.op.agent.api.Exchange;
import com.sap.it.op.agent.collector.camel.CamelExchangeAdapter;
import com.sap.it.op.agent.mpl.MplLogLevel;
import com.sap.it.op.agent.mpl.sink.MplConfigurationProviderFactory;

import java.util.EventObject;

/**
 * Handles an ExchangeFailed Event.
 * 
 */
public class HandleExchangeFailed extends AbstractExchangeEventHandler {

	@Override
	public void handle(final EventObject eventObject) {
		//If no MPLs should be logged normally don't do anything
		Exchange exchange = CamelExchangeAdapter.getExchangeAdapter(getExchange(eventObject));
		MplLogLevel overallLevel = MplConfigurationProviderFactory.getInstance().getMplConfigurationProvider().getOverallMplLogLevel(exchange);
		if (overallLevel == MplLogLevel.NONE) {
			return;
		}
		
		// Reached only when the log level is above NONE, so the provider cleanup matches the
		// completed-exchange path.
		removeRemainingStatusProvider(eventObject);
	}

}
