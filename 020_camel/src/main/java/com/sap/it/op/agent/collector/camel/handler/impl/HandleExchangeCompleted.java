/*
 * When an exchange completes, looks up the overall MPL log level for the wrapped exchange. If the
 * level is NONE it does nothing. Otherwise it detaches the exchange's remaining status provider
 * from its status engine through the inherited helper.
 */
package com.sap.it.op.agent.collector.camel.handler.impl;

import com.sap.it.op.agent.api.Exchange;
import com.sap.it.op.agent.collector.camel.CamelExchangeAdapter;
import com.sap.it.op.agent.mpl.MplLogLevel;
import com.sap.it.op.agent.mpl.sink.MplConfigurationProviderFactory;

import java.util.EventObject;

/**
 * Handles an ExchangeCompleted Event.
 * 
 *
 */
public class HandleExchangeCompleted extends AbstractExchangeEventHandler {

	@Override
	public void handle(final EventObject eventObject) {
		//If no MPLs should be logged normally don't do anything
		Exchange exchange = CamelExchangeAdapter.getExchangeAdapter(getExchange(eventObject));
		MplLogLevel overallLevel = MplConfigurationProviderFactory.getInstance().getMplConfigurationProvider().getOverallMplLogLevel(exchange);
		if (overallLevel == MplLogLevel.NONE) {
			return;
		}
		
		// This runs only when the log level is above NONE, which matches the case where
		// HandleExchangeCreated registered a provider.
		removeRemainingStatusProvider(eventObject);
	}

}
