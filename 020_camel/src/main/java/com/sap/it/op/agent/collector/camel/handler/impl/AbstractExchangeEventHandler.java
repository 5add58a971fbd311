package com.sap.it.op.agent.collector.camel.handler.impl;

import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.agent.collector.camel.MplUtil;
import com.sap.it.op.agent.collector.camel.util.MessageStatusReporter;
import com.sap.it.op.agent.collector.camel.util.impl.MessageStatusReporterImpl;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.ed.IntegrationOperationsErrorEventPublisher;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.status.StatusProvider;

import java.util.EventObject;

import org.apache.camel.Exchange;
import org.apache.camel.management.event.AbstractExchangeEvent;

/**
 * Basic class for all Exchange based event handler.
 * 
 */
public abstract class AbstractExchangeEventHandler implements
		IExchangeEventHandler {

	protected MessageProcessingLogSink mplSink=null;

	protected MplConfiguration mplConfiguration=null;

	protected IntegrationOperationsErrorEventPublisher errorEventPublisher;

    /**Our message status reporter.**/
    protected final MessageStatusReporter statusReporter = MessageStatusReporterImpl.getMessageStatusReporter();

	/**
	 * Sets the MessageProcessingLogSink
	 * 
	 * @param sink
	 *            MessageProcessingLogSink
	 */
	public void setMessageProcessingLogSink(MessageProcessingLogSink sink) {
		mplSink = sink;
	}

	/**
	 * Unsets the MessageProcessingLogSink
	 * 
	 * @param sink
	 *            MessageProcessingLogSink
	 */
	public void unsetMessageProcessingLogSink(MessageProcessingLogSink sink) {
		// The argument is ignored; whichever sink is current is cleared, so a later handle call
		// passes a null sink on to the MPL accessor.
		mplSink = null;
	}

	/**
	 * Sets the mplConfiguration
	 * 
	 * @param configuration
	 *            MplConfiguration
	 */
	public void setMplConfiguration(MplConfiguration configuration) {
		mplConfiguration = configuration;
	}

	/**
	 * Delegates the Handling of an ExchangeEvent to the sub classes.
	 * 
	 * @param eventObject
	 *            - received ExchangeEvent
	 */
	public abstract void handle(EventObject eventObject);

	/**
	 * Returns the camel exchange.
	 * 
	 * @param eventObject
	 * @return Exchange
	 */
	protected Exchange getExchange(final EventObject eventObject) {
		// The cast throws ClassCastException for any event that is not an AbstractExchangeEvent,
		// so handlers must only be registered for exchange events.
		final AbstractExchangeEvent event = (AbstractExchangeEvent) eventObject;

		return event.getExchange();
	}

	/**
	 * Adds the description to the mpl. The needed mpl is determined through the
	 * exchange.
	 * 
	 * @param exchange
	 *            exchange of the route
	 * @param description
	 *            description of the mpl
	 * @return {@link MessageProcessingLogPart}
	 */
	protected MessageProcessingLogPart addDescriptionToMpl(Exchange exchange,
			String description) {
		// The accessor either returns the existing part for this route or creates one, so calling
		// this twice for the same exchange renames the same part rather than adding a second.
		final MplAccessor accessor = MplAccessor.getInstance();

		// first get or create a new
		// mplPart for the current route
		final MessageProcessingLogPart mplPart = accessor
				.addMessageProcessingLog(exchange, mplSink, mplConfiguration);

		// The returned part is used without a null check, so the accessor must always yield a part
		// here.
		mplPart.setName(description);
		return mplPart;
	}

	/**
	 * Sets the error event publisher.
	 * 
	 * @param errorEventPublisher
	 *            the error event publisher.
	 */
	public void setErrorEventPublisher(
			IntegrationOperationsErrorEventPublisher errorEventPublisher) {
		this.errorEventPublisher = errorEventPublisher;
	}
	
	/**
	 * Removes the remaining status provider from exchange
	 * 
	 * @param event event to get exchange
	 */
	protected void removeRemainingStatusProvider(final EventObject event) {
		final MplUtil mplUtil = MplUtil.getInstance();
		final Exchange exchange = getExchange(event);
		final StatusProvider sp = mplUtil.getStatusProvider(exchange);
		// No provider is registered on exchanges where MPL logging was off at creation, so the
		// null check keeps cleanup a no-op for them.
		if (sp != null) {
			mplUtil.getStatusEngine(exchange).removeStatusProvider(sp);
		}
	}
}
