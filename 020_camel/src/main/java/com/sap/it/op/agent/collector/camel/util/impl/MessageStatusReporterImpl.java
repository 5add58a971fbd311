/*
 * Applies a message status event to the processing log attached to a Camel exchange. The log part,
 * the status engine and the status provider are each looked up per exchange through the accessor
 * utilities. The engine object serves as the lock, so clearing child providers, recording the
 * event and notifying the shared listener form one step for callers that use the same engine. A
 * missing log returns silently, while a missing engine or provider only logs a warning. When
 * logging is requested, the exchange's status provider is removed afterwards.
 */
package com.sap.it.op.agent.collector.camel.util.impl;

import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.agent.collector.camel.MplUtil;
import com.sap.it.op.agent.collector.camel.util.MessageStatusReporter;
import com.sap.it.op.agent.mpl.statustracker.MessageStatusListener;
import com.sap.it.op.agent.mpl.statustracker.MessageStatusListenerFactory;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.status.MessageStatusEvent;
import com.sap.it.op.mpl.status.StatusEngine;
import com.sap.it.op.mpl.status.StatusProvider;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageStatusReporterImpl implements MessageStatusReporter {

	private static final Logger logger = LoggerFactory
			.getLogger(MessageStatusReporterImpl.class);

	/**
	 * Shared instance handed out by getMessageStatusReporter.
	 */
	private static MessageStatusReporter statusReporter = new MessageStatusReporterImpl();

	/**
	 * Listener fetched once at class load and used by every report.
	 */
	private static MessageStatusListener statusListener = MessageStatusListenerFactory
			.getInstance();

	@Override
	public void reportEvent(Exchange exchange, MessageStatusEvent event) {
		// Status changes are logged by default.
		reportEvent(exchange, event, true);

	}

	@Override
	public void reportEvent(Exchange exchange, MessageStatusEvent event,
			boolean logMessageStatusChanges) {
		MessageProcessingLogPart mplPart = MplAccessor.getInstance()
				.getMessageProcessingLog(exchange);

		if (mplPart != null) {
			String mplMessageGuid = mplPart.getRoot()
					.get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
			StatusEngine statusEngine = MplUtil.getInstance().getStatusEngine(
					exchange);
			if (statusEngine == null) {
				logger.warn("StatusEngine is null. MPL ID: {}", mplMessageGuid);
				return;
			}
			// Calls for exchanges that share this engine run one at a time, so their clear, report
			// and notify steps never interleave.
			synchronized (statusEngine) {

				StatusProvider statusProvider = MplUtil.getInstance()
						.getStatusProvider(exchange);
				if (statusProvider != null) {
					statusEngine.clearChildStatusProviders(statusProvider);
					logger.trace("reportEvent - Status Provider Object ID: "
							+ System.identityHashCode(statusProvider)
							+ " contains reporting status provider: "
							+ statusEngine.containsStatusProvider(statusProvider)
							+ " reportEvent: " + event.name() + " Exchange ID: "
							+ exchange.getExchangeId() + " event: "
							+ event.toString());
					MessageProcessingLogTools.reportEvent(mplPart,
							statusProvider, event, logMessageStatusChanges);
					statusListener
							.onMessageProcessingLogChanged(mplPart, logMessageStatusChanges);
					// With logging off the provider stays on the exchange, so later events can
					// still be reported through it.
					if (logMessageStatusChanges == true) {
						MplUtil.getInstance().removeStatusProvider(exchange);
					}
				} else {
					logger.warn("StatusProvider is null. MPL ID: {}",
							mplMessageGuid);
				}

			}
		}

	}

	public static MessageStatusReporter getMessageStatusReporter() {
		return statusReporter;
	}

}
