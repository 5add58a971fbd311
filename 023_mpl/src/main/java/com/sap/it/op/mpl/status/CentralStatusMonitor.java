package com.sap.it.op.mpl.status;

import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.ed.IntegrationOperationsErrorEventPublisher;

/**
 * Monitors the status of all messages of a flow: it records their MPLs in the sink and alerts
 * when a message was retried too often.
 */
public interface CentralStatusMonitor {

	void setRetryAlertThreshold(int retryAlertThreshold);

	void setErrorEventPublisher(IntegrationOperationsErrorEventPublisher errorEventPublisher);

	MessageProcessingLogSink getMessageProcessingLogSink();

	void setMessageProcessingLogSink(MessageProcessingLogSink mplSink);

	void unsetMessageProcessingLogSink(MessageProcessingLogSink mplSink);

	/** The handler that counts retries of the monitored messages. */
	Object getRetryHandler();

	void setStartComponent(boolean startComponent);

	void setEndComponent(boolean endComponent);
}
