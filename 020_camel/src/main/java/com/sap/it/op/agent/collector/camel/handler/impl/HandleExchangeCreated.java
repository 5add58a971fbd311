/*
 * Reacts to Camel's exchange-created event by obtaining or creating the MPL root part for the
 * exchange and preparing it for the rest of processing. handle runs a fixed sequence: passport
 * handling, root-part lookup or creation, optional payload-recording flags, and a completion
 * synchronization. For root exchanges it then clears leftover monitoring properties and fills the
 * root part. After that it sets thread annotations, logs an ExchangeCreated part (an entry on the
 * root or a new branch), copies inbound headers and any polled file path into that part, and
 * finally registers a status provider and reports PROCESSING. The inherited mplSink and
 * mplConfiguration flow into root creation and the synchronizations.
 */
package com.sap.it.op.agent.collector.camel.handler.impl;

import com.sap.it.commons.data.Pair;
import com.sap.it.commons.nls.NLS;
import com.sap.it.commons.thread.annotation.ThreadAnnotationHelper;
import com.sap.it.commons.thread.annotation.ThreadAnnotationType;
import com.sap.it.commons.thread.annotation.ThreadAnnotations;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.archiving.utils.ArchivingUtils;
import com.sap.it.op.agent.collector.camel.CamelExchangeAdapter;
import com.sap.it.op.agent.collector.camel.CamelMessageInfo;
import com.sap.it.op.agent.collector.camel.ErrorStepIdUtil;
import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.agent.collector.camel.MplEventNotifier;
import com.sap.it.op.agent.collector.camel.MplUtil;
import com.sap.it.op.agent.collector.camel.PayloadRecordingUtils;
import com.sap.it.op.agent.collector.camel.nls.internal.Messages;
import com.sap.it.op.agent.collector.camel.retry.impl.RetryHandler;
import com.sap.it.op.agent.collector.camel.util.impl.PassportUtils;
import com.sap.it.op.agent.collector.camel.util.impl.SchemeUtils;
import com.sap.it.op.agent.mpl.ArchivingConfiguration;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.spi.mpl.TypedAgentMplKeys;
import com.sap.it.op.mpl.CamelInboundMessageHeader;
import com.sap.it.op.mpl.ExchangeProperty;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.TypedMplControlDataKeys;
import com.sap.it.op.mpl.message.status.MessageStatus;
import com.sap.it.op.mpl.status.MessageStatusEvent;
import com.sap.it.op.mpl.status.StatusEngine;

import java.util.Date;
import java.util.EventObject;

import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.component.file.GenericFile;
import org.apache.camel.model.FromDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles an ExchangeCreated Event.
 *
 */
public class HandleExchangeCreated extends AbstractExchangeEventHandler {

	private static final Logger LOG = LoggerFactory
			.getLogger(HandleExchangeCreated.class);

	/**
	 * Supplies the retry handler, which is read again on each event both when creating a root part
	 * and when logging a root ExchangeCreated entry.
	 */
	private final MplEventNotifier mplEventNotifier;

	/**
	 * Only the notifier is set here; sink, configuration and error publisher still arrive through
	 * the inherited setters.
	 */
	public HandleExchangeCreated(MplEventNotifier mplEventNotifier) {
		super();
		this.mplEventNotifier = mplEventNotifier;
	}

	@Override
	public void handle(final EventObject eventObject) {
		final Exchange camelExchange = getExchange(eventObject);
		final MplUtil mplUtil = MplUtil.getInstance();

		// Both flags are computed once, before the exchange is touched, and reused for choosing
		// the synchronization and for the status-engine check at the end.
		boolean isRootExchange = mplUtil.isRootExchange(camelExchange);
		final boolean isAggregatedExchange = mplUtil
				.isAggregatedExchangeAndRemove(camelExchange);

		// Handle passport.
		PassportUtils.handleExchangeCreated(camelExchange);

		// A null root ends handling at once, so no synchronization, thread annotation or status
		// provider is registered for this exchange.
		final MessageProcessingLogPart root = grantMplRootPart(camelExchange,
				mplSink, mplEventNotifier.getRetryHandler(), mplConfiguration,
				mplUtil);

		if (root == null) {
			LOG.info("MPL log level is set to NONE for iflow {}", camelExchange
					.getContext().getName());
			return;
		}

		// May be null when no from definition is found for the route; passesAllowlist then relies
		// only on the endpoint scheme.
		FromDefinition from = mplUtil.getDefinitionOfFromEndpointByRouteId(camelExchange);
		// Recording is flagged only when the root part carries configuration control data, sender
		// recording is active and the endpoint passes the allowlist. The received-request flag is
		// added only for a root exchange.
		if(ArchivingUtils.hasRootPartConfiguration(root)) {
			ArchivingConfiguration archivingConfig = root.getControlData(TypedAgentMplKeys.TK_CONFIGURATION).getArchivingConfig();
			if(ArchivingUtils.isSenderMessageRecordingActive(archivingConfig) && passesAllowlist(from, camelExchange.getFromEndpoint())) {
				root.putControlData(TypedMessageProcessingLogKeys.TK_PAYLOAD_RECORDING_STATUS, true);
				if (isRootExchange) {
					root.putControlData(TypedMessageProcessingLogKeys.TK_RECORD_RECEIVED_REQUEST_ACTIVE, true);
				}
			}
		}

		// Exactly one completion synchronization is added per created exchange. The kind depends
		// on the root and aggregated flags read above.
		addSynchronizationHandlers(camelExchange, mplUtil, isRootExchange,
				isAggregatedExchange);

		// Clearing comes before initMplRootPart copies the active ExchangeProperty values, so a
		// cleared name that is also such an origin is not carried into the root part.
		if (isRootExchange) {
			resetMonitoringProperties(camelExchange);
			initMplRootPart(camelExchange, root, mplUtil);
		}

		// The two annotations tag the current thread. For example, context "OrderFlow" and message
		// GUID "abc" give "integrationflow:OrderFlow" and "mpl:abc".
		final ThreadAnnotationHelper threadAnnotationHelper = ThreadAnnotations
				.getDefaultThreadAnnotationHelper();

		final String integrationFlow = camelExchange.getContext().getName();
		final String applicationThreadAnnotation = "integrationflow:"
				+ integrationFlow;
		threadAnnotationHelper.setThreadAnnotation(
				ThreadAnnotationType.APPLICATION, applicationThreadAnnotation);

		final String messageGuid = root
				.get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
		final String requestThreadAnnotation = "mpl:" + messageGuid;
		threadAnnotationHelper.setThreadAnnotation(
				ThreadAnnotationType.REQUEST, requestThreadAnnotation);

		LOG.debug(
				"Handling exchange created event for ExchangeID: {}, iFlow Name: {}, Message Guid: {}",
				camelExchange.getExchangeId(), integrationFlow, messageGuid);

		final StatusEngine statusEngine = MplUtil.getInstance()
				.getStatusEngine(camelExchange);
		// Used only for the trace line below. valueOf needs the stored overall status to be an
		// exact MessageStatus constant name, otherwise it throws.
		MessageStatus rootOverallStatus = MessageStatus.valueOf(root.getRoot().get(
				TypedMessageProcessingLogKeys.TK_OVERALL_STATUS));

		LOG.trace(
				"ExchangeID: {},  Is root exchange: {}, Old Overall Status: {}, Old Overall Parent Status: {}",
				new Object[] { camelExchange.getExchangeId(), isRootExchange,
						statusEngine.getStatus(), rootOverallStatus });

		// The returned part is the one that receives the inbound headers and file path next,
		// whether it is the root entry or a new branch.
		MessageProcessingLogPart exchangeCreatedMplPart = logExchangeCreated(
				isRootExchange, camelExchange);

		logHeadersFromInboundAdapter(camelExchange, mplUtil,
				exchangeCreatedMplPart);

		logPolledFileNameInCaseOfInboundFileAdapter(exchangeCreatedMplPart,
				mplUtil, camelExchange);

		// Status initialization runs last, after all MPL parts for this event are in place.
		initializeMplOverallStatus(camelExchange, isRootExchange, isAggregatedExchange);

	}

	/**
	 * Walks every CamelInboundMessageHeader constant and skips inactive ones. It reads the header
	 * named by origin as a String and stores it under its mplKey only when it has content, so
	 * empty or missing headers leave no key.
	 */
	private void logHeadersFromInboundAdapter(Exchange camelExchange,
			MplUtil mplUtil, MessageProcessingLogPart exchangeCreatedMplPart) {
		for (CamelInboundMessageHeader exchangeHeader : CamelInboundMessageHeader
				.values()) {
			if (exchangeHeader.active()) {
				String exchangeHeaderValue = mplUtil.readHeaderValue(
						camelExchange, exchangeHeader.origin(), false,
						String.class);
				if (StringTools.hasContent(exchangeHeaderValue)) {
					exchangeCreatedMplPart.put(exchangeHeader.mplKey(),
							exchangeHeaderValue);
				}
			}
		}
	}
	
	/**
	 * True when the route's from URI is allowed, or otherwise when the actual endpoint's scheme is
	 * allowed. For example, a null definition with an allowed scheme still passes.
	 */
	protected boolean passesAllowlist(FromDefinition definition, Endpoint endpoint) {
		return (definition != null
				&& PayloadRecordingUtils.isURIAllowed(definition.getUri()))
				|| (PayloadRecordingUtils.isSchemeAllowed(SchemeUtils.extractEndpointURIScheme(endpoint)));
	}

	private void addSynchronizationHandlers(Exchange camelExchange,
			MplUtil mplUtil, boolean rootExchange, boolean isAggregatedExchange) {
		// A child exchange that is neither root nor aggregated gets
		// UpdateMplOnCompletionSynchronization. Root and aggregated exchanges get
		// PersistOnDoneSynchronization.
		if (!rootExchange && !isAggregatedExchange) {
			camelExchange
					.addOnCompletion(new UpdateMplOnCompletionSynchronization(
							mplSink, mplConfiguration));
		} else {
			camelExchange.addOnCompletion(new PersistOnDoneSynchronization(
					mplSink, mplConfiguration));
		}
	}

	/**
	 * Returns the MPL part already attached to the exchange when there is one. Otherwise it
	 * creates a new root part stamped with the current time.
	 */
	private MessageProcessingLogPart grantMplRootPart(
			final Exchange camelExchange, final MessageProcessingLogSink mplSink,
			RetryHandler retryHandler, MplConfiguration mplConfiguration,
			MplUtil mplUtil) {
		/*
		 * Grant Message Processing Log Part. (might be, that it was retrieved
		 * from a retry message)
		 */
		MessageProcessingLogPart root = MplAccessor.getInstance()
				.getMessageProcessingLog(camelExchange);

		// No part yet: creation uses the retry handler's message info when a handler exists, and
		// null info otherwise.
		if (root == null) {
			CamelMessageInfo camelMessageInfo = null;
			camelMessageInfo = retryHandler == null ? null : retryHandler.getMessageInfo(camelExchange);
	
			root = mplUtil.createRootMpl(camelExchange, mplSink,
					mplConfiguration, camelMessageInfo, new Date());
		} else {
			// adding MplConfiguration to exchange
			MplConfiguration mplConfig = MplAccessor.getInstance()
					.getMplConfiguration(camelExchange);
			// For a reused part, its configuration is stored on the exchange under this property
			// name instead of passing the given one.
			camelExchange.setProperty(
					"SAP_MessageProcessingLogConfiguration", mplConfig);
		}
		return root;
	}

	/**
	 * Fills the root of the given part. It records the context name, active exchange properties,
	 * passport ids and predecessor id, sets the processing-started flag, and finally attaches the
	 * part to the exchange.
	 */
	private void initMplRootPart(Exchange camelExchange,
			MessageProcessingLogPart mpl, MplUtil mplUtil) {
		MessageProcessingLogPart root = mpl.getRoot();
		String mplIFlowContextName = root.get(TypedMessageProcessingLogKeys.TK_CONTEXT_NAME);
		String currentIFlowContextName = camelExchange.getContext().getName();

		if (StringTools.hasContent(mplIFlowContextName)) {
			LOG.warn("IFlow name not empty. Root part for MPL {} was already initialized.", root.get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID));
			if (!mplIFlowContextName.equals(currentIFlowContextName)) {
				LOG.error("Overwriting IFlow name at MPL {}. Current IFlow name {}, MPLs previous IFlow name {}",
									root.get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID),
									currentIFlowContextName, mplIFlowContextName);
			}
		}
		
		root.put(TypedMessageProcessingLogKeys.TK_CONTEXT_NAME, currentIFlowContextName);

		for (ExchangeProperty exchangeProperty : ExchangeProperty.values()) {

			if (exchangeProperty.active()) {
				String exchangePropertyValue = camelExchange.getProperty(
						exchangeProperty.origin(), String.class);
				if (StringTools.hasContent(exchangePropertyValue)) {
					// Only values with content are copied, so blank properties never create keys
					// on the root.
					mpl.getRoot().put(exchangeProperty.mplKey(),
							exchangePropertyValue);
				}
			}
		}

		// store transactionId, prevComponent and origComponent in mpl
		root.put(TypedMessageProcessingLogKeys.TK_TRANSACTION_ID,
				PassportUtils.getTransactionId(camelExchange));
		root.put(TypedMessageProcessingLogKeys.TK_PREVIOUS_COMPONENT_NAME,
				PassportUtils.getPrevCompName(camelExchange));
		root.put(TypedMessageProcessingLogKeys.TK_ORIGIN_COMPONENT_NAME,
				PassportUtils.getOrigCompName(camelExchange));

		// copy predecessor id to root mpl
		mplUtil.copyPredecessorMplIdToMpl(camelExchange, mpl, true);

		// Control data rather than a regular MPL entry marks that Camel processing has begun for
		// this root.
		root.putControlData(
				TypedMplControlDataKeys.TK_CAMEL_EXCHANGE_PROCESSING_STARTED,
				Boolean.TRUE);

		// Attached last, so the exchange refers to the part only after its root is filled.
		mplUtil.setMessageProcessingLog(camelExchange, mpl);
	}

	/**
	 * For a root exchange it obtains the part for the current model step id and logs the
	 * ExchangeCreated activity there. For other exchanges it creates a branch described by
	 * exchange id and correlation id. Either way it may return null.
	 */
	private MessageProcessingLogPart logExchangeCreated(boolean rootExchange,
			Exchange camelExchange) {

		MessageProcessingLogPart mplPart;
		if (rootExchange) {
			CamelMessageInfo info = null;
			RetryHandler retryHandler = mplEventNotifier
					.getRetryHandler();
			if (retryHandler != null) {
				info = retryHandler.getMessageInfo(camelExchange);
			}
			
			Endpoint fromEndpoint = camelExchange.getFromEndpoint();
			final String description = NLS.bind(
					Messages.HandleExchangeCreated_0,
					new Object[] { camelExchange.getExchangeId(),
							fromEndpoint });
			
			String modelStepId = ErrorStepIdUtil.updateModelStepId(camelExchange, null);
			
			// The pair holds the part and whether it was newly created. The name, step label and
			// model step id are set on the part only when it is new.
			Pair<MessageProcessingLogPart, Boolean> retrievedPart = MplAccessor.getInstance().grantMessageProcessingLogForModelStepId(camelExchange, modelStepId);
			mplPart = retrievedPart.getFirst();
			if(mplPart != null) {
				// The processed model step id is recorded only when one exists; a null id is
				// skipped.
				if(modelStepId != null) {
					MessageProcessingLogTools.addProcessedModelStepId(mplPart, modelStepId);
				}
				MplUtil.getInstance().logActivityToMpl(mplPart, description);
				
				if(retrievedPart.getSecond()) {
					//If a new root part has been created it also needs to logged directly in its entry
					MessageProcessingLogTools.setModelStepId(mplPart, modelStepId);
					mplPart.setName(description);
					mplPart.put(TypedMessageProcessingLogKeys.TK_STEP_LABEL, NLS.bind(Messages.EventHandler_0, "ExchangeCreated"));
				}
			}
		} else {
			String correlationId = camelExchange.getProperty(
					Exchange.CORRELATION_ID, String.class);

			final String description = NLS.bind(
					Messages.HandleExchangeCreated_1,
					new Object[] { camelExchange.getExchangeId(), correlationId });
			// Branch part for a non-root exchange. Name, step label and activity are written only
			// when creation returned a part.
			mplPart = MplAccessor.getInstance().createBranch(camelExchange);
			if (mplPart != null) {
				mplPart.setName(description);
				mplPart.put(TypedMessageProcessingLogKeys.TK_STEP_LABEL,
						NLS.bind(Messages.EventHandler_0,
								new Object[] { "ExchangeCreated" }));
				MplUtil.getInstance().logActivityToMpl(mplPart, description);
			}
		}

		// The model step id is read again and applied to the part for both root and branch
		// exchanges.
		String modelStepId = ErrorStepIdUtil.updateModelStepId(camelExchange,
					null);
		if (modelStepId != null) {
			MessageProcessingLogTools.setModelStepId(mplPart, modelStepId);
		}

		if (mplPart == null) {
			return null;
		} else {
			return mplPart;
		}
	}

	private MessageProcessingLogPart logPolledFileNameInCaseOfInboundFileAdapter(
			MessageProcessingLogPart mplPart, MplUtil mplUtil,
			Exchange camelExchange) {
		// Only exchanges carrying a file payload get the absolute path of the polled file under
		// TK_FILE. The part is returned unchanged otherwise.
		if (mplUtil.hasFilePayload(camelExchange)) {
			GenericFile filePayload = MplUtil.getInstance().getFilePayload(
					camelExchange);
			mplPart.put(TypedMessageProcessingLogKeys.TK_FILE,
					filePayload.getAbsoluteFilePath());
		}
		return mplPart;
	}

	/*
	 * Removes the per-MPL monitoring properties and their header counterparts
	 * from the Exchange.
	 */
	private void resetMonitoringProperties(Exchange camelExchange) {
		// Each name is cleared twice: first the exchange property, then the header with the
		// SAPProperty_ prefix. The header values read back are discarded.
		com.sap.it.op.agent.api.Exchange sapExchange = CamelExchangeAdapter.getExchangeAdapter(camelExchange);
		sapExchange.removeProperty("SAP_CorrelateMPLs");
		sapExchange.extractHeaderValue("SAPProperty_SAP_CorrelateMPLs",
				Boolean.class);

		sapExchange.removeProperty("SAP_MarkMessageAsFailed");
		sapExchange.extractHeaderValue(
				"SAPProperty_SAP_MarkMessageAsFailed", Boolean.class);

		sapExchange
				.removeProperty("SAP_MessageProcessingLogCustomStatus");
		sapExchange
				.extractHeaderValue(
						"SAPProperty_SAP_MessageProcessingLogCustomStatus",
						String.class);

		sapExchange.removeProperty("SAP_MessageSource");
		sapExchange.extractHeaderValue("SAPProperty_SAP_MessageSource",
				String.class);

		sapExchange.removeProperty("SAP_PersistOnlyOnIntermediateError");
		sapExchange
				.extractHeaderValue(
						"SAPProperty_SAP_PersistOnlyOnIntermediateError",
						String.class);

		sapExchange.removeProperty("SAP_IS_MPL_ACTIVE");
		sapExchange.extractHeaderValue("SAPProperty_SAP_IS_MPL_ACTIVE",
				String.class);

		sapExchange.removeProperty("SAP_PrintStacktraces");
		sapExchange.extractHeaderValue("SAPProperty_SAP_PrintStacktraces",
				String.class);

		sapExchange.removeProperty("MPL_LOGGED_FAULT");
		sapExchange.extractHeaderValue("SAPProperty_MPL_LOGGED_FAULT",
				String.class);

		sapExchange.removeProperty("MPL_LOGGED_FAULT");
		sapExchange.extractHeaderValue("SAPProperty_MPL_LOGGED_FAULT",
				String.class);

		sapExchange.removeProperty("SAP_AggregatedExchangeMarker");
		sapExchange.extractHeaderValue(
				"SAPProperty_SAP_AggregatedExchangeMarker", String.class);

		sapExchange.removeProperty("SAP_ReceiverOverwrite");
		sapExchange.extractHeaderValue("SAPProperty_SAP_ReceiverOverwrite",
				String.class);

		sapExchange.removeProperty("SAP_InboundModelStepId");
		sapExchange.extractHeaderValue("SAPProperty_SAP_InboundModelStepId",
				String.class);

		sapExchange.removeProperty("SAP_SAPPASSPORT_STASH");
		sapExchange
				.extractHeaderValue("SAPProperty_SAP_SAPPASSPORT_STASH",
						String.class);

		sapExchange.removeProperty("SAP_DisablePassportTransmission");
		sapExchange
				.extractHeaderValue(
						"SAPProperty_SAP_DisablePassportTransmission",
						String.class);

		sapExchange.removeProperty("SAP_DisableMonitoringHeaders");
		sapExchange
				.extractHeaderValue(
						"SAPProperty_SAP_DisableMonitoringHeaders",
						String.class);

		sapExchange.removeProperty("SAP_RunId");
		sapExchange
				.extractHeaderValue(
						"SAPProperty_SAP_RunId",
						String.class);
		
		// The multicast marker header is removed with removeHeaderValue rather than through
		// extractHeaderValue.
		sapExchange.removeProperty("SAP_isMulticastMessage");
		sapExchange.removeHeaderValue("SAPProperty_SAP_isMulticastMessage");
	}

	private void initializeMplOverallStatus(final Exchange camelExchange, boolean isRootExchange,
			final boolean isAggregatedExchange) {
		// An aggregated exchange must reach this point with an empty status engine, otherwise
		// IllegalStateException is thrown. Its StatusProvider_* properties are then dropped before
		// a fresh provider is added.
		if (isAggregatedExchange) {
			StatusEngine statusEngineBeforeReset = MplUtil.getInstance()
					.getStatusEngine(camelExchange);
			if (!statusEngineBeforeReset.isEmpty()) {
				throw new IllegalStateException(
						"StatusEngine for an aggregated Exchange must be empty at ExchangeCreated!");
			}
			camelExchange.removeProperties("StatusProvider_*");
		}

		/*
		 * Added at each ExchangeCreated, prior to any status reporting.
		 */
		MplUtil.getInstance().addStatusProvider(camelExchange, isRootExchange);
		
		// Reported after the provider is registered, so the PROCESSING event has a provider on the
		// exchange to act on.
		statusReporter.reportEvent(camelExchange, MessageStatusEvent.PROCESSING, false);

		StatusEngine statusEngineAfterReset = MplUtil.getInstance()
				.getStatusEngine(camelExchange);
		LOG.trace("Overall Status after exchange init: {}",
				statusEngineAfterReset.getStatus());
	}
}
