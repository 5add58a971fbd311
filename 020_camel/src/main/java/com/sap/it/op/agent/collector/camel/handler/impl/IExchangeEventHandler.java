/*
 * Defines the contract for handlers of Camel exchange events. Besides handle, it declares
 * injection points for a log sink, an MPL configuration and an error event publisher.
 */
package com.sap.it.op.agent.collector.camel.handler.impl;

import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.ed.IntegrationOperationsErrorEventPublisher;

import java.util.EventObject;

public interface IExchangeEventHandler {

    	/**
    	 * Handles Camel exchange events.
    	 */
	public abstract void handle(EventObject event);

	public abstract void setMessageProcessingLogSink(
			final MessageProcessingLogSink sink);

	/**
	 * Paired with setMessageProcessingLogSink, so an implementation can drop a sink that is going
	 * away.
	 */
	public abstract void unsetMessageProcessingLogSink(
			final MessageProcessingLogSink sink);

	public abstract void setMplConfiguration(
			final MplConfiguration _mplConfiguration);

	public abstract void setErrorEventPublisher(
			final IntegrationOperationsErrorEventPublisher errorEventPublisher);

}
