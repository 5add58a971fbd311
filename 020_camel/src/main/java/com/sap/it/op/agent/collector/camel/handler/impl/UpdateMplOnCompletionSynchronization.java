package com.sap.it.op.agent.collector.camel.handler.impl;

import com.sap.it.commons.data.Pair;
import com.sap.it.commons.nls.NLS;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.collector.camel.CamelExchangeAdapter;
import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.agent.collector.camel.MplUtil;
import com.sap.it.op.agent.collector.camel.nls.internal.Messages;
import com.sap.it.op.agent.collector.camel.util.MessageStatusReporter;
import com.sap.it.op.agent.collector.camel.util.impl.MessageStatusReporterImpl;
import com.sap.it.op.agent.collector.camel.util.impl.MonitoringPropertiesTools;
import com.sap.it.op.agent.collector.camel.util.impl.MplFailureUtil;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.spi.mpl.TypedAgentMplKeys;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.status.MessageStatusEvent;

import java.util.HashSet;
import java.util.Set;

import org.apache.camel.Exchange;
import org.apache.camel.support.SynchronizationAdapter;
import org.apache.camel.util.ExchangeHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for updating the MPL on exchange completion and failure.
 *
 */
public class UpdateMplOnCompletionSynchronization extends SynchronizationAdapter {

	/**
	 * Not read or written by any code in this class; subclasses may use it.
	 */
	protected static final Set<String> intermediateComponents = new HashSet<>();

	protected final MessageProcessingLogSink mplSink;
	protected final MplConfiguration mplConfiguration;
	private MessageStatusReporter statusReporter = MessageStatusReporterImpl.getMessageStatusReporter();
	private MplUtil mplUtil = MplUtil.getInstance();
	private MplAccessor mplAccessor = MplAccessor.getInstance();

	private static final String TIMER_SKIPPED_KEY = "SAP_TimerSkipped";
	private static Logger LOG = LoggerFactory.getLogger(UpdateMplOnCompletionSynchronization.class);

	/**
	 * Constructor.
	 *
	 * @param mplSink sink for MPLs
	 * @param mplConfiguration MplConfiguration from MPL Configuration Properties
	 */
	public UpdateMplOnCompletionSynchronization(MessageProcessingLogSink mplSink,
			MplConfiguration mplConfiguration) {
		super();
		this.mplSink = mplSink;
		this.mplConfiguration = mplConfiguration;
	}

	void setStatusReporter(MessageStatusReporter statusReporter) {
		this.statusReporter = statusReporter;
	}

	void setMplAccessor(MplAccessor mplAccessor) {
		this.mplAccessor = mplAccessor;
	}

	void setMplUtil(MplUtil mplUtil) {
		this.mplUtil = mplUtil;
	}

	@Override
	public void onComplete(Exchange exchange) {
		// Add activity entry and set status and step name.
		logExchangeCompleted(exchange);

		// Defaults to true when the property is absent, so a handled error still reports FAILED
		// unless a route sets this property to false.
		Boolean markMessageAsFailed = exchange.getProperty("SAP_MarkMessageAsFailed", Boolean.TRUE, Boolean.class);
		if (markMessageAsFailed) {
			LOG.debug("The property {} for the exchange with ID {} has the value {}", "SAP_MarkMessageAsFailed",
					exchange.getExchangeId(), markMessageAsFailed);

			// Camel sets this property when an error handler caught and handled an exception;
			// absent means false.
			Boolean handled = exchange.getProperty("CamelErrorHandlerHandled", Boolean.FALSE, Boolean.class);

			if (handled){
				// an error handler handled an exception, so the message is reported as failed
				statusReporter.reportEvent(exchange, MessageStatusEvent.FAILED);
			}
			else {
				// No handled error, so the outcome is decided by redelivery state and the
				// timer-skip flag.
				setStatusToCompletedOrRetryTriggered(exchange);
			}
		}
		else {
			// With the property false, a handled exception is reported as completed rather than
			// failed.
			setStatusToCompletedOrRetryTriggered(exchange);
		}

		//now the property can be deleted, the status should be set
		Boolean handled = exchange.getProperty("CamelErrorHandlerHandled", Boolean.FALSE, Boolean.class);
		// The property is kept while an error handler marked the exchange handled; otherwise it is
		// cleared once the status has been reported.
		if(!handled){
			exchange.setProperty("SAP_MarkMessageAsFailed", null);
			LOG.debug("The property {} was removed from the exchange with ID {}", "SAP_MarkMessageAsFailed", exchange.getExchangeId());
		}

		// Fill in properties and headers into top level MPL
		MessageProcessingLogPart currentMpl = MplAccessor.getInstance().getMessageProcessingLog(exchange);
		// Must run before markMplAsCompleted and before the exchange association is removed, since
		// both depend on the MPL still being reachable from the exchange.
		mplUtil.copySAPHeadersAndPropertiesToMPL(exchange, currentMpl);

		// Mark the MPL as completed.
		markMplAsCompleted(exchange);

		//Remove Exchange-MPL association
		mplUtil.removeCurrentMplForExchange(exchange, currentMpl);

		// this method handles custom code and may be extended by subclasses
		onDone(exchange);
	}

	/**
	 * Adds the completion activity, and sets the step label only when addDescriptionToMpl granted
	 * a new MPL part.
	 */
	private void logExchangeCompleted(Exchange exchange) {
		String description = NLS.bind(Messages.HandleExchangeCompleted_0, exchange.getExchangeId());
		MessageProcessingLogPart mplPart = addDescriptionToMpl(exchange, description);
		if (mplPart != null) {
			mplPart.put(TypedMessageProcessingLogKeys.TK_STEP_LABEL, NLS.bind(Messages.EventHandler_0, "ExchangeCompleted"));
		}
	}

	/**
	 * Redelivery takes precedence over the timer-skip flag; a skipped timer run is reported as
	 * DISCARDED instead of COMPLETED.
	 */
	private void setStatusToCompletedOrRetryTriggered(Exchange exchange) {
		if (isMessageBasedRedeliveryPending(exchange)) {
			statusReporter.reportEvent(exchange, MessageStatusEvent.RETRY_TRIGGERED);
			//remove SAP_UseRedelivery header
			com.sap.it.op.agent.api.Exchange unifiedExchange = CamelExchangeAdapter.getExchangeAdapter(exchange);
            // Removing the header stops isRedeliveryPending from treating the exchange as still in
            // redelivery if the exchange is evaluated again.
            unifiedExchange.removeHeaderValue("SAP_UseRedelivery");

            // preserve UDA and mark the MPL as technical
            MessageProcessingLogPart mpl = mplAccessor.getMessageProcessingLog(exchange);
            // Both flags go on the root MPL, not the current part, so they apply to the whole run
            // that will be retried.
            mpl.getRoot().put(TypedMessageProcessingLogKeys.TK_PRESERVE_UDA, Boolean.TRUE);
            mpl.getRoot().put(TypedMessageProcessingLogKeys.TK_TECHNICAL_MPL, Boolean.TRUE);
		} else if(exchange.getProperty(TIMER_SKIPPED_KEY, Boolean.FALSE, Boolean.class)) {
			statusReporter.reportEvent(exchange, MessageStatusEvent.DISCARDED);
		} else {
			statusReporter.reportEvent(exchange, MessageStatusEvent.COMPLETED);
		}
	}

	//Check if redelivery is pending. This does not mean that redelivery endpoint exists - it just checks the exchange properties and MPL control data
	boolean isMessageBasedRedeliveryPending(Exchange exchange){
		// Only true when Camel flagged the exchange as externally redelivered; absent means false.
		boolean isInRetryBranch = exchange.getProperty("CamelExternalRedelivered",  Boolean.FALSE, Boolean.class);
		boolean isComponentRedeliveryEnabledProperty = isMessageBasedRedeliveryEnabled(exchange);
		boolean isFromAmqp = isFromAmqp(exchange);
		// Pending only when all three hold: retry branch, component redelivery enabled, and not
		// from an AMQP inbound endpoint.
		return isInRetryBranch && isComponentRedeliveryEnabledProperty && !isFromAmqp;
	}

	private boolean isMessageBasedRedeliveryEnabled(Exchange exchange) {
		MessageProcessingLogPart mpl = mplAccessor.getMessageProcessingLog(exchange);
		Boolean componentRedeliveryEnabled = mpl.getControlData(TypedAgentMplKeys.TK_COMPONENT_REDELIVERY_ENABLED);
		// Missing control data counts as disabled.
		if (componentRedeliveryEnabled == null){
			return false;
		}
		return componentRedeliveryEnabled;

	}

	private boolean isFromAmqp(Exchange exchange) {
		MessageProcessingLogPart mpl = mplAccessor.getMessageProcessingLog(exchange);
		Boolean isFromAmqp = mpl.getControlData(TypedAgentMplKeys.TK_IS_FROM_AMQP_INBOUND_ENDPOINT);
		// Missing control data counts as not from AMQP.
		if (isFromAmqp == null){
			return false;
		}
		return isFromAmqp;
	}

	/**
	 * Used on failure. True if the SAP_UseRedelivery header is set and CamelRedeliveryExhausted is
	 * not, or if component redelivery is enabled at all; the AMQP check is not applied here.
	 */
	private boolean isRedeliveryPending(Exchange exchange) {
		boolean isRedeliveryPending = false;
		boolean isMessageBasedRedeliveryEnabled = isMessageBasedRedeliveryEnabled(exchange);

		// Without an in message only the component flag decides.
		if(exchange.getIn() != null) {
			Boolean isRedeliveryActive = exchange.getIn().getHeader("SAP_UseRedelivery", Boolean.FALSE, Boolean.class);
			if(isRedeliveryActive) {
				Boolean isRedeliveryExhausted = exchange.getIn().getHeader("CamelRedeliveryExhausted", Boolean.FALSE, Boolean.class);
				isRedeliveryPending = !isRedeliveryExhausted;
			}
		}
		return isRedeliveryPending || isMessageBasedRedeliveryEnabled;
	}

	@Override
	public void onFailure(Exchange exchange) {

		// Log exchange failure to MPL. Set step name to "ExchangeFailed".
		logExchangeFailed(exchange);

		// Analyze exchange exception and populate MPL
		mplUtil.logFailure(exchange, null);

		// Store the fault message
		if (ExchangeHelper.hasFaultMessage(exchange)) {
			// Kept on the exchange so later processing can see the fault that was logged.
			exchange.setProperty("MPL_LOGGED_FAULT",
					MplFailureUtil.getInstance().getFault(exchange));
		}

		// Fill in properties and headers into top level MPL
		MessageProcessingLogPart currentMpl = MplAccessor.getInstance().getMessageProcessingLog(exchange);
		mplUtil.copySAPHeadersAndPropertiesToMPL(exchange, currentMpl);

		// Set failed status or interim ERROR
		if(isRedeliveryPending(exchange)) {
			// ERROR is an interim status while a retry can still follow; FAILED is final.
			statusReporter.reportEvent(exchange, MessageStatusEvent.ERROR);
		} else {
			statusReporter.reportEvent(exchange, MessageStatusEvent.FAILED);
		}

		// Mark the MPL as completed.
		markMplAsCompleted(exchange);

		//Remove Exchange-MPL association
		mplUtil.removeCurrentMplForExchange(exchange, currentMpl);

		// this method handles custom code and may be extended by subclasses
		onDone(exchange);
	}

	private void logExchangeFailed(Exchange exchange) {
		String description = NLS.bind(Messages.HandleExchangeFailed_2, exchange.getExchangeId());
		MessageProcessingLogPart mplPart = addDescriptionToMpl(exchange, description);
		if (mplPart != null) {
			mplPart.put(TypedMessageProcessingLogKeys.TK_STEP_LABEL, NLS.bind(Messages.EventHandler_0, "ExchangeFailed"));
		}
	}

	/**
	 * Add a description to MPL. This method is called by logExchangeCompleted and logExchangeFailed.
	 * It fills the name portion and the activity part of the respective MPL update
	 * The retrieved MPL state is used to determine whether the MPL part is newly granted and to set additional properties.
	 *
	 * @param exchange Camel exchange
	 * @param description summary of activity
	 * @return Updated MPL, or null if the MPL part was not newly granted
	 */
	protected MessageProcessingLogPart addDescriptionToMpl(Exchange exchange, String description){

		String lastModelStepId = determineLastModelStepId(exchange);
		// The Boolean in the pair says whether the part was newly granted; only then are the model
		// step id and name set.
		Pair<MessageProcessingLogPart, Boolean> retrievedPart = mplAccessor.grantMessageProcessingLogForModelStepId(exchange, lastModelStepId);
		MessageProcessingLogPart mplPart = retrievedPart.getFirst();

		// Add activity entry
		mplUtil.logActivityToMpl(mplPart, description);

		//Is the MPL part newly granted?
		Boolean addInitialEntries = retrievedPart.getSecond();
		if (addInitialEntries) {
			// An empty or null step id is not written, so the part keeps whatever id it already
			// had.
			if (StringTools.hasContent(lastModelStepId)) {
				MessageProcessingLogTools.setModelStepId(mplPart, lastModelStepId);
			}
			mplPart.setName(description);
		}
		else {
			// Returning null tells callers not to set the step label on a part that existed
			// before.
			mplPart = null;
		}

		return mplPart;
	}

	/**
	 * Determines the model step id to use on exchange completed or failed.
	 *
	 * @param exchange
	 * 		Current CamelExchange
	 * @return model step id to use. If the current MPL has a model step id that differs from the exchange property, the MPL's one is used.
	 */
	private String determineLastModelStepId(Exchange exchange){
		MessageProcessingLogPart curMplPart = mplAccessor.getMessageProcessingLog(exchange);
		String modelStepId = MonitoringPropertiesTools.getProperty(exchange, TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);
		String prevModelStepId = null;
		if (curMplPart != null) {
			prevModelStepId = curMplPart.get(TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);
		}
		// The current MPL's step id wins over the exchange property. For example, property "A" and
		// MPL "B" gives "B"; an empty MPL id keeps "A".
		if (StringTools.hasContent(prevModelStepId) && !prevModelStepId.equals(modelStepId)) {
			modelStepId = prevModelStepId;
		}
		return modelStepId;
	}

	/**
	 * Mark the current MPL as completed.
	 *
	 * @param exchange The Camel exchange
	 */
	private void markMplAsCompleted(Exchange exchange) {
		MessageProcessingLogPart mpl = mplAccessor.getMessageProcessingLog(exchange);
		// Assumes an MPL is still associated with the exchange; callers invoke this before
		// removing the association.
		mpl.markAsCompleted();
	}
}
