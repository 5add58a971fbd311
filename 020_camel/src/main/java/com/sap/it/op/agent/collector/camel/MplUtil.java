package com.sap.it.op.agent.collector.camel;

import com.sap.it.commons.data.Pair;
import com.sap.it.commons.lang.Checks;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.collector.camel.nls.internal.Messages;
import com.sap.it.op.agent.collector.camel.util.impl.MonitoringPropertiesTools;
import com.sap.it.op.agent.collector.camel.util.impl.MplFailureUtil;
import com.sap.it.op.agent.mpl.MplAttachmentWriter;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.spi.mpl.TypedAgentMplKeys;
import com.sap.it.op.mpl.ActivityType;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.TypedMplControlDataKeys;
import com.sap.it.op.mpl.UserDefinedAttributeTypeV2;
import com.sap.it.op.mpl.message.status.MessageStatus;
import com.sap.it.op.mpl.status.Component;
import com.sap.it.op.mpl.status.StatusEngine;
import com.sap.it.op.mpl.status.StatusProvider;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.component.file.GenericFile;
import org.apache.camel.model.FromDefinition;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;
import org.apache.camel.model.ToDefinition;
import org.apache.camel.util.URISupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;

/**
 * Utility for MPL handling.
 */
public class MplUtil {

	private static final MplUtil instance = new MplUtil();

	private static final int CAMEL_CONTEXT_ACCESS_TIMEOUT = 1000; // in milliseconds

	private static final TimeUnit CAMEL_CONTEXT_ACCESS_TIMEUNIT = TimeUnit.MILLISECONDS;

	private static final Logger LOG = LoggerFactory.getLogger(MplUtil.class);

	static final String FSN_ERROR_DOCUMENT_ATTACHMENT_NAME = "FSN Mapping Error Document";
	static final String ATTACHMENT_MEDIA_TYPE = "text/plain; charset=utf-8";
	static final String CAMEL_CXF_MSG_PROPERTY = "camelcxfmessage";

	// Method name to fetch the contextual properties from the cxf message
	private static final String REFLECT_CXF_MSG_METHOD = "getContextualProperty";

	public static MplUtil getInstance() {
		return instance;
	}

	/**
	 * Cached pool: threads are created on demand for route definition lookups and reused, so a
	 * lookup that hangs past its timeout occupies its own thread without blocking later lookups.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(
			new CustomizableThreadFactory("DefinitionIdAccessor-"));

	private MplAttachmentWriter mplAttachmentWriter;

	private MplUtil() {
	}

	/**
	 * Checks if this exchange represents an abnormal termination and logs the (more detailed) error message and other related
	 * details to the given MPL part accordingly.
	 * <p>
	 * Causing exception or fault are stored as control data at the exchange.
	 *
	 * @param exchange
	 *            the exchange to check
	 * @param mplPart
	 *            the MPL part to log into; the MPL part is determined from the exchange if it's <code>null</code>.
	 * @return true if a new exception or fault (since last MPL error update) was found
	 */
	public boolean logFailure(Exchange exchange, MessageProcessingLogPart mplPart) {

		// The part is resolved before the failure check, but the fault and exception markers below
		// are written to the exchange even when no part can be found.
		if (mplPart == null) {
			mplPart = MplAccessor.getInstance().getMessageProcessingLog(exchange);
		}

		if (!exchange.isFailed()) {
			return false;
		}

		final MplFailureUtil failureUtil = MplFailureUtil.getInstance();

		// Both flags are computed before the markers are updated below, so the same failure is
		// reported as new only once per exchange.
		boolean isNewException = failureUtil.isNewException(exchange);
		boolean isNewFault = failureUtil.isNewFault(exchange);

		if (isNewException || isNewFault) {
			// The error step id is updated before the failure text and SAP_ErrorModelStepID are
			// read further down.
			ErrorStepIdUtil.updateErrorStepId(exchange);

			if (isNewFault) {
				exchange.setProperty("MPL_LOGGED_FAULT", failureUtil.getFault(exchange));
			}

			if (isNewException) {
				MonitoringPropertiesTools.setProperty(exchange, TypedMessageProcessingLogKeys.TK_LOGGED_EXCEPTION,
						exchange.getException());
			}
		}

		// Without a part the markers are still recorded, so a later call will not report this
		// failure again.
		if (mplPart == null) {
			return isNewException || isNewFault;
		}

		if (isNewException || isNewFault) {
			final String failure = failureUtil.getFailure(exchange, false);
			final String errorModelStepId = exchange.getProperty("SAP_ErrorModelStepID",
					String.class);

			final MessageProcessingLogPart mplRootPart = mplPart.getRoot();
			final MessageStatus overallStatus = MessageStatus
					.valueOf(MessageProcessingLogTools.getOverallStatus(mplRootPart));
			// set overall and last error only if we did not abandon the message
			if (overallStatus != MessageStatus.ABANDONED) {
				mplRootPart.put(TypedMessageProcessingLogKeys.TK_LAST_ERROR, failure);

				// set last error model step id only if there is any
				if (StringTools.hasContent(errorModelStepId)) {
					mplPart.getRoot().put(TypedMessageProcessingLogKeys.TK_LAST_ERROR_MODEL_STEP_ID, errorModelStepId);
				}
			}
			mplPart.put(TypedMessageProcessingLogKeys.TK_ERROR, failure);
			MessageProcessingLogTools.addErrorInformation(mplPart, errorModelStepId, failure);

			// Update MPL Root Part only if an exception is caught. Otherwise, retain the exception logged against MPL
			// Root
			if (exchange.getException() != null)
				mplPart.getRoot().putControlData(TypedMessageProcessingLogKeys.TK_LOGGED_EXCEPTION, exchange.getException());

			// Log error document as MPL attachment
			logErrorAttachments(exchange, mplPart);

		}

		// Runs for every failed exchange, not only for new failures, so the root intermediate
		// error flag is set on repeated calls as well.
		verifyIntermediateError(exchange, mplPart);

		return isNewException || isNewFault;
	}

	private void logErrorAttachments(Exchange exchange, MessageProcessingLogPart mplPart) {

		final MplFailureUtil failureUtil = MplFailureUtil.getInstance();

		// The volante branch wins when both checks hold; at most one attachment is written per
		// call.
		if (failureUtil.isVolanteException(exchange)) {
			createAttachment(exchange, mplPart, FSN_ERROR_DOCUMENT_ATTACHMENT_NAME, exchange.getException().toString());
		} else if (failureUtil.isValidatorException(exchange)) {
			createAttachment(exchange, mplPart, "XML Validator Error Document", exchange.getException().getMessage());
		}

	}

	private void createAttachment(Exchange exchange, MessageProcessingLogPart mplPart, String attachmentName,
			String attachmentContent) {
		// check Mpl has stepID, if not then set attachment stepID otherwise log against stepId already present
		if (!hasStepId(mplPart)) {
			mplPart.put(TypedMessageProcessingLogKeys.TK_STEP_ID, createMplAttachmentStepId(exchange));
		}

		// The writer is cached on this singleton after the first successful registry lookup; a
		// failed lookup is retried on the next attachment.
		this.mplAttachmentWriter = getMplAttachmentWriter(exchange);

		if (this.mplAttachmentWriter != null) {
			mplAttachmentWriter.addMplTextAttachment(mplPart, attachmentName, attachmentContent, ATTACHMENT_MEDIA_TYPE);
		}
	}

	private MplAttachmentWriter getMplAttachmentWriter(Exchange exchange) {
		if (this.mplAttachmentWriter == null) {
			CamelContext camelContext = exchange.getContext();
			// Lookup in the registry
			this.mplAttachmentWriter = (MplAttachmentWriter) camelContext.getRegistry()
					.lookupByName(MplAttachmentWriter.class.getName());
			if (this.mplAttachmentWriter == null) {
				LOG.warn("Unable to find MplAttachmentWriter service.");
				return null;
			}
		}

		return this.mplAttachmentWriter;
	}

	/**
	 * Sets the {@link MplAttachmentWriter} to use.
	 *
	 * @param mplAttachmentWriter
	 *            an instance of {@link MplAttachmentWriter}
	 */
	void setMplAttachmentWriter(MplAttachmentWriter mplAttachmentWriter) {
		this.mplAttachmentWriter = mplAttachmentWriter;
	}

	/**
	 * Set step identifiers on MPL part.
	 * The model step identifier is read from the exchange and registered as processed if the step identifier is a tracing
	 * step identifier (see {@link TraceWriter}).
	 *
	 * @param exchange
	 *            exchange to get model step identifier if stored as property.
	 * @param mplPart
	 *            MPL part to set identifiers at.
	 * @param stepId
	 *            the new step identifier.
	 */
	public void setStepIds(Exchange exchange, MessageProcessingLogPart mplPart, String stepId) {
		if (StringTools.hasContent(stepId)) {
			mplPart.put(TypedMessageProcessingLogKeys.TK_STEP_ID, stepId);
		}

		String modelStepId = MonitoringPropertiesTools.getProperty(exchange, TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);
		if (StringTools.hasContent(modelStepId)) {
			MessageProcessingLogTools.setModelStepId(mplPart, modelStepId);
		}

		// Registers the model step id as processed only for tracing step ids; it may be null here
		// when no model step id property is set.
		if (TraceWriter.getTracingStepId(stepId) != null) {
			MessageProcessingLogTools.addProcessedModelStepId(mplPart, modelStepId);
		}
	}

	/**
	 * Logs an activity into MPL part.
	 * Note: no MPL instance specific (i.e. caching or multi call) validations are performed here.
	 *
	 * @param mplPart
	 *            the MPL part to add the activity to
	 * @param text
	 *            the activity text
	 * @return the created activity object or null if the MPLPart could not be completed with the activity
	 */
	public ActivityType logActivityToMpl(MessageProcessingLogPart mplPart, String text) {

		// Null parts and empty text are ignored and give null rather than an exception.
		if (mplPart != null && StringTools.hasContent(text)) {
			LOG.info("Adding activity to MPL part with text of size {}", text.length());
			return MessageProcessingLogTools.addActivity(mplPart, text);
		}

		return null;
	}

	/**
	 * Close the given MPL part if it isn't the root MPL and if required, i.e. related for the given model step id isn't open
	 * anymore.
	 * <p>
	 * The given model step id represents the active step on the target side.
	 * <p>
	 * The MPL part is only closed if it is relates to a different model step id.
	 * <p>
	 * Note: Existing open activity entries are closed as well.
	 *
	 * @param currentMplPart
	 *            the current MPL part, may be the root MPL part (no action is performed) or another MPL part, may still be open
	 *            or already closed.
	 * @param modelStepId
	 *            the identifier of the step which is currently active at the target side.
	 *
	 * @return <code>false</code> if the MPl part isn't close.
	 */
	public boolean closeCurrentPartIfRequired(MessageProcessingLogPart currentMplPart, String modelStepId) {

		String previousModelStepId = null;

		// True means nothing remains to close: a null part, an already completed part or the root
		// part, which is never closed.
		if (currentMplPart == null) {
			return true;
		}

		// just ignore calls if the close has happened in the meanwhile
		if (currentMplPart.isMarkedAsCompleted()) {
			return true;
		}

		// never close the root MPL part
		if (currentMplPart.isRoot()) {
			return true;
		}

		previousModelStepId = currentMplPart.get(TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);

		// A part without a model step id is closed once the target side reports any model step id.
		if (previousModelStepId == null && StringTools.hasContent(modelStepId)) {
			// close previous part due to missing model step id
			MessageProcessingLogTools.setLastActivityForModelStep(currentMplPart);
			// The part is only marked as completed when no activity stays open; true is still
			// returned when it stays open.
			if (!MessageProcessingLogTools.partHasOpenActivities(currentMplPart)) {
				currentMplPart.markAsCompleted();
			}
			return true;
		} else if (previousModelStepId != null && !previousModelStepId.equals(modelStepId)) {
			// close the previous part due to a different model step id at the target side
			MessageProcessingLogTools.setLastActivityForModelStep(currentMplPart);
			if (!MessageProcessingLogTools.partHasOpenActivities(currentMplPart)) {
				currentMplPart.markAsCompleted();
			}
			return true;
		}
		// False only when the part's model step id equals the given one, or both are missing or
		// the given one is empty.
		return false;
	}

	/**
	 * Returns at the MPL root part the map which references between exchanges and current MPL parts.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, MessageProcessingLogPart> getExchangeToCurrentMplPartMap(MessageProcessingLogPart mplPart) {
		// The map is created lazily and stored in the control data of the root of the part passed
		// in, so set, get and remove see the same entries for any part of one MPL.
		Map<String, MessageProcessingLogPart> exchangeIdToCurrentMplPart = mplPart
				.getRoot().getControlData(TypedMplControlDataKeys.TK_CAMEL_EXCHANGE_TO_CURRENT_MPLPART);

		// A plain HashMap; concurrent exchanges on one MPL are not synchronized here.
		if (exchangeIdToCurrentMplPart == null) {
			exchangeIdToCurrentMplPart = new HashMap<>();
			mplPart.getRoot().putControlData(TypedMplControlDataKeys.TK_CAMEL_EXCHANGE_TO_CURRENT_MPLPART, exchangeIdToCurrentMplPart);
		}

		return exchangeIdToCurrentMplPart;
	}

	/**
	 * Sets the given MPL part as reference from the given exchange.
	 * 
	 * @param exchange
	 *            the exchange
	 * @param mplPart
	 *            the current MPL part
	 */
	public void setCurrentMplForExchange(Exchange exchange, MessageProcessingLogPart mplPart) {

		Checks.nonNull(exchange, "exchange must not be null!");
		Checks.nonNull(mplPart, "mpl part must not be null!");

		final Map<String, MessageProcessingLogPart> exchangeIdToCurrentMplPart = getExchangeToCurrentMplPartMap(mplPart);
		exchangeIdToCurrentMplPart.put(exchange.getExchangeId(), mplPart);
	}

	/**
	 * Return the current MPL for the given exchange.
	 *
	 * @param exchange
	 *            the exchange for which one the current MPL should be determined.
	 * @param mpl
	 *            the MPL part holding the references.
	 *
	 * @return the MPL part functionally relating to this exchange; maybe <code>null</code> in case there is no knowledge about
	 *         this exchange.
	 */
	public MessageProcessingLogPart getCurrentMplForExchange(Exchange exchange, MessageProcessingLogPart mpl) {
		Checks.nonNull(exchange, "exchange must not be null!");
		Checks.nonNull(mpl, "mpl part must not be null!");

		final Map<String, MessageProcessingLogPart> exchangeIdToCurrentMplPart = getExchangeToCurrentMplPartMap(mpl);
		return exchangeIdToCurrentMplPart.get(exchange.getExchangeId());
	}

	/**
	 * Removes the MPL part as reference from the given exchange.
	 */
	public void removeCurrentMplForExchange(Exchange exchange, MessageProcessingLogPart mpl) {
		Checks.nonNull(exchange, "exchange must not be null!");
		Checks.nonNull(mpl, "mpl root part must not be null!");

		getExchangeToCurrentMplPartMap(mpl).remove(exchange.getExchangeId());
	}

	/**
	 * Returns <code>true</code> if this Exchange is the most outer based on its processing state.
	 */
	public boolean isRootExchange(Exchange exchange) {
		// An exchange without a correlation id property is treated as the outermost one.
		String correlationId = exchange.getProperty(Exchange.CORRELATION_ID, String.class);
		return correlationId == null;
	}

	/**
	 * Checks whether the file adapter payload is provided at the given exchange and returns <code>true</code> if true,
	 * <code>false</code> otherwise.
	 */
	public boolean hasFilePayload(Exchange exchange) {
		return exchange.getProperty("CamelFileExchangeFile", GenericFile.class) != null;
	}

	/**
	 * Returns file adapter payload (if provided at the given exchange).
	 */
	public GenericFile<?> getFilePayload(Exchange exchange) {
		return exchange.getProperty("CamelFileExchangeFile", GenericFile.class);
	}

	public void addStatusProvider(Exchange exchange, boolean rootExchange) {
		final StatusEngine statusEngine = getStatusEngine(exchange);

		if (statusEngine != null) {
			// Creating the provider and linking it to its parent are done under the engine lock,
			// so the parent cannot be removed from the engine between the check and the link.
			synchronized (statusEngine) {

				final StatusProvider statusProvider = statusEngine.createStatusProvider(Component.CAMEL);

				LOG.trace("addStatusProvider - Status Provider Object ID: {}", System.identityHashCode(statusProvider));

				exchange.setProperty(getStatusProviderPropertyName(exchange), statusProvider);

				final StatusProvider parentStatusProvider = getParentStatusProvider(exchange);

				// Check if parent status provider still exists in case it has already been removed
				if (parentStatusProvider != null) {
					LOG.trace("Parent Status Provider Object ID: {}", System.identityHashCode(parentStatusProvider));
					// If it is not on the list of active status providers, the new status provider is removed as well.
					if (!statusEngine.containsStatusProvider(parentStatusProvider)) {
						LOG.trace("Removing status provider {} as parent is not in the list {}",
								System.identityHashCode(statusProvider), System.identityHashCode(parentStatusProvider));
						statusEngine.removeStatusProvider(statusProvider);
					}
				}

				statusProvider.setParentStatusProvider(parentStatusProvider);
			}
			LOG.trace("addStatusProvider - Exchange ID: {} Root exchange: {} Parent Status Provider is null: {}",
					new Object[] { exchange.getExchangeId(), rootExchange, getParentStatusProvider(exchange) == null });
		}
	}

	/**
	 * Searches for the parent status provider in various locations
	 *
	 * @param exchange
	 *            the exchange to search the parent status provider for
	 * @return parent status provider
	 */
	private StatusProvider getParentStatusProvider(Exchange exchange) {
		LOG.trace("Searching for possible Parent Status Providers");
		// #1 - For the incoming asynchronous call lookup the parent exchange property
		final String parentExchangeId = exchange.getProperty(Exchange.CORRELATION_ID, String.class);
		StatusProvider parentStatusProvider = exchange.getProperty(getStatusProviderPropertyName(parentExchangeId),
				StatusProvider.class);
		if (parentStatusProvider != null) {
			LOG.trace("Status Provider with ID: " + System.identityHashCode(parentStatusProvider)
					+ " already set on the parent exchange; will be taken as Parent Status Provider");
			return parentStatusProvider;
		}
		// #2 - lookup the CXF message
		parentStatusProvider = getPropertyFromCxfMessage(exchange, "StatusProvider", StatusProvider.class);
		if (parentStatusProvider != null) {
			LOG.trace("Status Provider with ID: " + System.identityHashCode(parentStatusProvider)
					+ " from CXF inbound processing found; will be taken as Parent Status Provider");
		} else {
			LOG.trace("No possible Parent Status Provider found");
		}

		return parentStatusProvider;
	}

	/**
	 * Returns the status provider for the given exchange as set from {@link MplUtil}.
	 *
	 * @param exchange
	 *            the exchange to get the status provider from.
	 * @return the status provider or <code>null</code> if there is no such association.
	 */
	public StatusProvider getStatusProvider(Exchange exchange) {
		return exchange.getProperty(getStatusProviderPropertyName(exchange), StatusProvider.class);
	}

	/**
	 * Removes the status provider from the exchange property.
	 *
	 * @param exchange
	 *            the exchange to remove the status provider from
	 */
	public void removeStatusProvider(Exchange exchange) {
		exchange.removeProperty(getStatusProviderPropertyName(exchange));
	}

	/**
	 * Retrieves the status engine from the MPL root part
	 */
	public StatusEngine getStatusEngine(Exchange exchange) {
		final MessageProcessingLogPart mplPart = MplAccessor.getInstance().getMessageProcessingLog(exchange);
		if (mplPart != null) {
			return mplPart.getControlData(TypedMplControlDataKeys.TK_STATUS_ENGINE);
		}
		return null;
	}

	public String getStatusProviderPropertyName(Exchange exchange) {
		return getStatusProviderPropertyName(exchange.getExchangeId());
	}

	private String getStatusProviderPropertyName(String exchangeId) {
		// For example, exchange id "ID-1" gives the property name "StatusProvider_ID-1".
		final StringBuilder sb = new StringBuilder("StatusProvider_");
		sb.append(exchangeId);
		return sb.toString();
	}

	/**
	 * Read custom status set during processing. During the creation of MPL, it reads the
	 * SAP_MessageProcessingLogCustomStatus property and sets it into MPL
	 *
	 * @param exchange
	 *            the exchange to read the property from
	 * @param mplPart
	 *            the MPL part whose root gets the custom status
	 */
	private String copyCustomStatusPropertyToMPL(Exchange exchange, MessageProcessingLogPart mplPart) {
		String propertyValue = null;
		String customStatusForMpl;

		propertyValue = exchange.getProperty("SAP_MessageProcessingLogCustomStatus", String.class);
		// A value longer than 40 characters is replaced by the marker "InputTooLong" instead of
		// being dropped, so the root still shows that a custom status was set.
		if ((propertyValue != null) && StringTools.hasContent(propertyValue)) {
			if (isCustomStatusPropertyValid(propertyValue, mplPart)) {
				customStatusForMpl = propertyValue;
			} else {
				customStatusForMpl = "InputTooLong";
			}
			mplPart.getRoot().put(TypedMessageProcessingLogKeys.TK_CUSTOM_STATUS, customStatusForMpl);
		}
		return propertyValue;
	}

	/**
	 * Validates that the size of the property is not more than 40 characters
	 *
	 * @param propertyValue
	 *            custom status set during processing.
	 * @param mplPart
	 *            MPL part to get MPL related information, if validation fails. The MPL root part is taken.
	 */
	private boolean isCustomStatusPropertyValid(String propertyValue, MessageProcessingLogPart mplPart) {
		int size;
		String messageGuid;

		size = propertyValue.length();
		// Exactly 40 characters is accepted; 41 is rejected.
		if (size > 40) {
			messageGuid = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
			LOG.warn(
					"Value: {} has more than 40 characters and hence is not accepted as custom status for message processing log: {}",
					propertyValue, messageGuid);
			return false;
		}
		return true;
	}

	/**
	 * Copy headers SAP_ApplicationID and SAP_MessageType to MPL ID and message type.
	 *
	 * @param exchange
	 *            Camel exchange instance.
	 * @param mplPart
	 *            MPL part to copy information.
	 * @param remove
	 *            if set to true, the headers are removed from the exchange.
	 */
	public void copyApplicationPropertiesToMPL(Exchange exchange, MessageProcessingLogPart mplPart, boolean remove) {
		copyHeaderToMPL(exchange, "SAP_ApplicationID", mplPart, TypedMessageProcessingLogKeys.TK_ID, remove);
		copyHeaderToMPL(exchange, "SAP_MessageType", mplPart, TypedMessageProcessingLogKeys.TK_MESSAGE_TYPE,
				remove);
	}

	/**
	 * Copy property SapPredecessorMessageProcessingLogId from the exchange to the MPL. If remove is set, the header is
	 * extracted (i.e. removed) from the exchange.
	 */
	public void copyPredecessorMplIdToMpl(Exchange exchange, MessageProcessingLogPart mplPart, boolean remove) {
		String predecessorMplId;
		predecessorMplId = readHeaderValue(exchange, "SapPredecessorMessageProcessingLogId", remove, String.class);
		if (predecessorMplId != null) {
			checkPredecessorMplId("copyPredecessorMplIdToMpl", predecessorMplId);
			addPredecessorMplIdToMpl(predecessorMplId, mplPart);
		}
	}

	public <T> T readHeaderValue(Exchange exchange, String headerName, boolean remove, Class<T> type) {
		T headerValue = null;
		com.sap.it.op.agent.api.Exchange unifiedExchange = CamelExchangeAdapter.getExchangeAdapter(exchange);
		if (remove) {
			headerValue = unifiedExchange.extractHeaderValue(headerName, type);
		} else {
			headerValue = unifiedExchange.getHeaderValue(headerName, type);
		}
		return headerValue;
	}

	private void writeHeaderValue(Exchange exchange, String headerName, Object headerValue) {
		if (exchange.hasOut()) {
			exchange.getOut().setHeader(headerName, headerValue);
		} else {
			exchange.getIn().setHeader(headerName, headerValue);
		}
	}

	private void addPredecessorMplIdToMpl(String predecessorMplId, MessageProcessingLogPart mplPart) {
		if (predecessorMplId == null || mplPart == null)
			return;
		// A new set is built and put back rather than mutating the stored one, so a stored set
		// that cannot be changed, as set by updatePredecesor, still gets the new id.
		final Set<String> localPredecessors = mplPart.getRoot()
				.get(TypedMessageProcessingLogKeys.TK_LOCAL_PREDECESSOR_IDS);
		// localPredecessors can be null
		final Set<String> updatedLocalPredecessors = new HashSet<>();
		if (localPredecessors != null)
			updatedLocalPredecessors.addAll(localPredecessors);
		// Duplicate ids are collapsed by the set.
		updatedLocalPredecessors.add(predecessorMplId);
		mplPart.getRoot().put(TypedMessageProcessingLogKeys.TK_LOCAL_PREDECESSOR_IDS, updatedLocalPredecessors);
	}

	/**
	 * Read the header value from the exchange if available, stores it back to MPL. Depending on the remove flag,
	 * value is removed from the header.
	 *
	 * @param exchange
	 *            Camel exchange instance
	 * @param headerName
	 *            the header name to retrieve corresponding header value.
	 * @param mplPart
	 *            MPL part to copy information.
	 * @param mplKey
	 *            the {@link TypedMessageProcessingLogKey<String>} to identify the MPL property
	 * @param remove
	 *            if set to true, then header value is removed from exchange.
	 * @return header value that was read from exchange.
	 */
	public String copyHeaderToMPL(Exchange exchange, String headerName, MessageProcessingLogPart mplPart,
			TypedMessageProcessingLogKey<String> mplKey, boolean remove) {
		String headerValue = null;

		headerValue = readHeaderValue(exchange, headerName, remove, String.class);

		if (headerValue != null) {
			mplPart.getRoot().put(mplKey, headerValue);
		}

		return headerValue;
	}

	/**
	 * Read the header value from the exchange and copies it to (mpl) user-defined attribute name if available.
	 *
	 * @param exchange
	 *            Camel exchange instance
	 * @param headerName
	 *            the header name to retrieve corresponding header value.
	 * @param mplPart
	 *            MPL part to copy information.
	 * @param attributeName
	 *            the UserDefinedAttribute name
	 */
	public void copyHeaderToMPLUDAttribute(Exchange exchange, String headerName, MessageProcessingLogPart mplPart,
			String attributeName) {
		String headerValue = null;

		headerValue = readHeaderValue(exchange, headerName, false, String.class);

		if (headerValue != null) {
			addUserDefinedAttribute(mplPart, attributeName, headerValue);
		}
	}

	public void addUserDefinedAttribute(MessageProcessingLogPart mplPart, String name, String value) {
		addUserDefinedAttribute(mplPart, name, Collections.singleton(value));
	}

	public void addUserDefinedAttribute(MessageProcessingLogPart mplPart, String name, Set<String> values) {
		// attributes are granted on the root part only
		if (values.contains(null)) {
			throw new NullPointerException("null is not allowed as value");
		}
		UserDefinedAttributeTypeV2 userDefinedAttributes = getUserDefinedAttributes(mplPart);
		Set<String> userDefinedAttribute = userDefinedAttributes.grantAttribute(name);
		userDefinedAttribute.addAll(values);
	}

	private UserDefinedAttributeTypeV2 getUserDefinedAttributes(MessageProcessingLogPart mplPart) {
		// Attributes always go to the root part, whichever part is passed in.
		return mplPart.getRoot().grant(TypedMessageProcessingLogKeys.TK_USER_DEFINED_ATTRIBUTES);
	}

	/**
	 * Get retry information from exchange.
	 *
	 * @param exchange
	 *            where retry information is parsed from.
	 * @return <code>null</code> if one of the information is missing, otherwise the pair "<b>retry counter</b>" /
	 *         "<b>max retries</b>".
	 */
	public Pair<Integer, Integer> getRetryInformation(Exchange exchange) {
		Integer retryCounter = exchange.getIn().getHeader(Exchange.REDELIVERY_COUNTER, Integer.class);
		Integer maxRetries = exchange.getIn().getHeader(Exchange.REDELIVERY_MAX_COUNTER, Integer.class);
		Pair<Integer, Integer> retryInfo = null;
		// Both headers are needed; one missing header gives null instead of a partial pair.
		if ((retryCounter != null) && (maxRetries != null)) {
			retryInfo = new Pair<>(retryCounter, maxRetries);
		}
		return retryInfo;
	}

	/**
	 * Set the message processing log related properties on the exchange:
	 * <ul>
	 * <li>SAP_MessageProcessingLog = the given MPL</li>
	 * <li>SAP_MessageProcessingLogID as property and the corresponding ID as message header</li>
	 * <li>The current MPL reference inside the MPL</li>
	 * </ul>
	 * 
	 * @param exchange
	 *            the exchange to modify / enrich.
	 * @param mpl
	 *            the MPL root.
	 */
	public void setMessageProcessingLog(Exchange exchange, MessageProcessingLogPart mpl) {
		com.sap.it.op.agent.api.Exchange unifiedExchange = CamelExchangeAdapter.getExchangeAdapter(exchange);
		exchange.setProperty("SAP_MessageProcessingLog", mpl);
		// The id is written as a header for downstream components and as a property, and the root
		// is registered as the exchange's current part.
		String mplId = mpl.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
		unifiedExchange.writeHeaderValue("SAP_MessageProcessingLogID", mplId);
		exchange.setProperty("SAP_MessageProcessingLogID", mplId);

		// Mark the current root MPL as also current MPL exchange
		setCurrentMplForExchange(exchange, mpl);
	}

	/**
	 * Creates the root MPL by given information on given exchange.
	 *
	 * @param exchange
	 *            to read information from.
	 * @param mplSink
	 *            the MPL sink instance used to create the MPL.
	 * @param mplConfiguration
	 *            for creation of MPL, may be <code>null</code>.
	 * @param info
	 *            carrying information about the given incoming message, may be <code>null</code>.
	 * @param timestamp
	 *            for MPL start date, must <b>not</b> be <code>null</code>.
	 * @param pregeneratedMplId
	 *            the id to be used as the MPL
	 * 
	 * @return the created MPL root or <code>null</code> if no MPL was created.
	 * @see #setMessageProcessingLog(Exchange, MessageProcessingLogPart)
	 */
	public MessageProcessingLogPart createRootMpl(Exchange exchange, MessageProcessingLogSink mplSink,
			MplConfiguration mplConfiguration, CamelMessageInfo info, Date timestamp, String pregeneratedMplId) {
		Objects.requireNonNull(timestamp);

		com.sap.it.op.agent.api.Exchange unifiedExchange = CamelExchangeAdapter.getExchangeAdapter(exchange);

		MessageProcessingLogPart rootMplPart;
		// Id source precedence: file info, then other info, then a non-empty pregenerated id, and
		// otherwise the sink chooses.
		if ((info != null) && (info.getIdType() == CamelMessageInfo.MessageIdType.FILE)) {
			// for file based processing the id is taken from the file information
			rootMplPart = mplSink.create(unifiedExchange, info.getBaseDate(), info.getId(), mplConfiguration);
		} else if (info != null) {
			// id is taken encoded and hashed from info
			rootMplPart = mplSink.create(unifiedExchange, info.getEncodedAndHashedId(), mplConfiguration);
		} else if (StringTools.hasContent(pregeneratedMplId)) {
			rootMplPart = mplSink.create(unifiedExchange, pregeneratedMplId, mplConfiguration);
		} else {
			rootMplPart = mplSink.create(unifiedExchange, mplConfiguration);
		}

		// If MPL is not created, return early
		if (rootMplPart == null) {
			return null;
		}

		rootMplPart.setName(Messages.MessageProcessingLog);
		rootMplPart.putControlData(TypedMplControlDataKeys.TK_STATUS_ENGINE, new StatusEngine());

		// The header flag wins when true; when it is missing or false the exchange property
		// decides, defaulting to false.
		Boolean componentRedeliveryEnabledProperty = readHeaderValue(exchange,
				"SAPProperty_SAP_isComponentRedeliveryEnabled", false, Boolean.class);

		if (componentRedeliveryEnabledProperty == null) {
			componentRedeliveryEnabledProperty = Boolean.FALSE;
		}

		if (componentRedeliveryEnabledProperty.equals(Boolean.FALSE)) {
			componentRedeliveryEnabledProperty = exchange.getProperty("SAP_isComponentRedeliveryEnabled",
					Boolean.FALSE, Boolean.class);
		}

		rootMplPart.putControlData(TypedAgentMplKeys.TK_COMPONENT_REDELIVERY_ENABLED, componentRedeliveryEnabledProperty);

		boolean isFromAmqp = isFromAmqpInboundEndpoint(exchange);
		LOG.debug("Exchange started in Amqp inbound: {}", isFromAmqp);
		rootMplPart.putControlData(TypedAgentMplKeys.TK_IS_FROM_AMQP_INBOUND_ENDPOINT, isFromAmqp);

		rootMplPart.setStartTime(timestamp);
		setCorrelationId(unifiedExchange, rootMplPart);

		updatePredecesor(exchange, rootMplPart);

		return rootMplPart;
	}

	public boolean isFromAmqpInboundEndpoint(Exchange exchange) {
		return isFromInboundEndpoint(exchange, "amqp");
	}

	public boolean isFromKafkaInboundEndpoint(Exchange exchange) {
		return isFromInboundEndpoint(exchange, "kafka");
	}

	private boolean isFromInboundEndpoint(Exchange exchange, String endpointScheme) {
		Endpoint fromEndpoint = exchange.getFromEndpoint();
		if (fromEndpoint == null) {
			return false;
		}
		String endpointUri = fromEndpoint.getEndpointUri();

		// A prefix test, so any URI whose text starts with the scheme name counts, with or without
		// the colon.
		if (StringTools.hasContent(endpointUri) && endpointUri.startsWith(endpointScheme)) {
			return true;
		}
		return false;
	}

	public boolean isFromPolicyEngine(MessageProcessingLogPart mpl) {
		Boolean isFromPolicyEngine = mpl.getControlData(TypedAgentMplKeys.TK_IS_FROM_POLICY_ENGINE);
		// A missing control data entry counts as false.
		if (isFromPolicyEngine != null && isFromPolicyEngine) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates the root MPL by given information on given exchange.
	 * The pregenerated MPL id is extracted from the header SAP_PregeneratedMplId.
	 *
	 * @param exchange
	 *            to read information from.
	 * @param mplSink
	 *            the MPL sink instance used to create the MPL.
	 * @param mplConfiguration
	 *            for creation of MPL, may be <code>null</code>.
	 * @param info
	 *            carrying information about the given incoming message, may be <code>null</code>.
	 * @param timestamp
	 *            for MPL start date, must <b>not</b> be <code>null</code>.
	 *
	 * @return the created MPL root or <code>null</code> if no MPL was created.
	 * @see #setMessageProcessingLog(Exchange, MessageProcessingLogPart)
	 */
	public MessageProcessingLogPart createRootMpl(Exchange exchange, MessageProcessingLogSink mplSink,
			MplConfiguration mplConfiguration, CamelMessageInfo info, Date timestamp) {

		// The pregenerated id header is removed from the exchange, so it is consumed by the first
		// root MPL created from it.
		String pregeneratedMplId = readHeaderValue(exchange, "SAP_PregeneratedMplId", true, String.class);

		return createRootMpl(exchange, mplSink, mplConfiguration, info, timestamp, pregeneratedMplId);
	}

	/**
	 * Set incoming predecessor MPL ID.
	 * The header SAP_MessageProcessingLogID is transferred to the MPL; the header itself stays on the exchange.
	 *
	 * @param exchange
	 *            where predecessor ID is read (as header).
	 * @param rootMplPart
	 *            MPL where predecessor ID is listed.
	 */
	private void updatePredecesor(Exchange exchange, MessageProcessingLogPart rootMplPart) {
		// do not remove the header here
		String predecessorMplId = readHeaderValue(exchange, "SAP_MessageProcessingLogID", false, String.class);
		// A header holding the MPL's own id is not recorded, so a log never lists itself as its
		// own predecessor.
		if (StringTools.hasContent(predecessorMplId)
				&& !predecessorMplId.equals(rootMplPart.get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID))) {
			// The predecessor MPL id isn't the same as the MPL id itself
			checkPredecessorMplId("updatePredecessor", predecessorMplId);
			// This replaces any previously stored predecessor set with a single-element set.
			rootMplPart.put(TypedMessageProcessingLogKeys.TK_LOCAL_PREDECESSOR_IDS, Collections.singleton(predecessorMplId));
		}
	}

	private void checkPredecessorMplId(String methodName, String predecessorMplId) {
		// Only warns; an id longer than 32 characters is still stored.
		if (predecessorMplId.length() > 32) {
			LOG.warn("{}: Predecessor MPL ID longer than 32 chars: {}. Will be truncated on DB.", methodName, predecessorMplId);
		}
	}

	/**
	 * Set correlation id for MPL.
	 * The correlation ID is taken from the header SAP_MplCorrelationId if provided, otherwise a new one is generated and
	 * written as header.
	 *
	 * @param unifiedExchange
	 *            to get correlation ID from.
	 * @param rootMplPart
	 *            MPL where correlation ID has to be stored.
	 */
	private void setCorrelationId(com.sap.it.op.agent.api.Exchange unifiedExchange,
			MessageProcessingLogPart rootMplPart) {

		String correlationId = unifiedExchange.getHeaderValue("SAP_MplCorrelationId",
				String.class);
		// A generated id is written back as a header, so later root MPLs created from this
		// exchange share the same correlation id.
		if (StringTools.isEmpty(correlationId)) {
			correlationId = MessageProcessingLogTools.getSecureGuidWithPrefix();
			unifiedExchange.writeHeaderValue("SAP_MplCorrelationId", correlationId);
		}
		rootMplPart.put(TypedMessageProcessingLogKeys.TK_CORRELATION_ID, correlationId);
	}

	/**
	 * Sets the intermediate error flag, if an exception was caught due to a try-catch or the given exchange is failed.
	 * 
	 * @param exchange
	 *            the exchange to check for a failure
	 * @param mpl
	 *            MPL to store the information at (root MPL)
	 */
	public void verifyIntermediateError(Exchange exchange, MessageProcessingLogPart mpl) {

		if (exchange.isFailed() || hasCaughtException(exchange)) {
			MessageProcessingLogTools.setIntermediateError(mpl.getRoot());
		}
	}

	public <T> void storeOnCurrentPartAndRoot(MessageProcessingLogPart mplPart, TypedMessageProcessingLogKey<T> key,
			T value) {
		// The root is written first, then the part; if the part is the root both writes hit the
		// same entry.
		mplPart.getRoot().put(key, value);
		mplPart.put(key, value);
	}

	/**
	 * Checks if at least one try-catch has caught an exception.
	 * @param exchange
	 *            the exchange to check for a caught exception
	 * @return <code>true</code> if an exception was caught else <code>false</code>
	 */
	private boolean hasCaughtException(Exchange exchange) {
		return exchange.getProperty(Exchange.EXCEPTION_CAUGHT) != null;
	}

	/**
	 * Creates the step identifier related to the error model step identifier, to make sure the attachment itself is at any
	 * place included.
	 *
	 * @param exchange
	 *            the exchange to read the last error model step identifier from.
	 *
	 * @return the step identifier assigned to the attachment to display it.
	 */
	private String createMplAttachmentStepId(Exchange exchange) {
		final String lastErrorModelStepId = exchange.getProperty("SAP_ErrorModelStepID",
				String.class);
		return TraceWriter.createAdapterApiStepId(lastErrorModelStepId);
	}

	/**
	 * Returns <code>true</code> is this is an aggregated exchange.
	 * The marker property is removed from the exchange.
	 *
	 * @return <code>true</code> is this is an aggregated exchange.
	 */
	public boolean isAggregatedExchangeAndRemove(Exchange exchange) {
		// Reading and removing go together, so the marker counts only once; a second call returns
		// false.
		final boolean isAggregated = exchange.getProperty("SAP_AggregatedExchangeMarker", Boolean.FALSE,
				Boolean.class);
		exchange.removeProperty("SAP_AggregatedExchangeMarker");

		return isAggregated;
	}

	/**
	 * Marks the exchange as aggregated one.
	 */
	public void markAsAggregatedExchange(Exchange exchange) {
		exchange.setProperty("SAP_AggregatedExchangeMarker", Boolean.TRUE);
	}

	/**
	 * Copy specified SAP headers and properties from Camel exchange to MPL part.
	 *
	 * @param exchange
	 *            Camel exchange instance where headers and properties are read from.
	 * @param mplPart
	 *            MPL where the property is written to.
	 */
	public void copySAPHeadersAndPropertiesToMPL(Exchange exchange, MessageProcessingLogPart mplPart) {

		copyHeaderToMPL(exchange, "SAP_ApplicationID", mplPart, TypedMessageProcessingLogKeys.TK_ID, false);
		copyHeaderToMPL(exchange, "SAP_MessageType", mplPart, TypedMessageProcessingLogKeys.TK_MESSAGE_TYPE,
				false);
		copyHeaderToMPL(exchange, "SAP_Sender", mplPart, TypedMessageProcessingLogKeys.TK_SENDER_ID, false);
		String receiver = copyHeaderToMPL(exchange, "SAP_Receiver", mplPart,
				TypedMessageProcessingLogKeys.TK_RECEIVER_ID, false);
		// The receiver is only updated when the header has content; SAP_ReceiverOverwrite defaults
		// to false.
		if (StringTools.hasContent(receiver)) {
			mplPart.putControlData(TypedMessageProcessingLogKeys.TK_RECEIVER_FROM_HEADER, true);
			MessageProcessingLogTools.updateReceiver(mplPart, receiver,
					exchange.getProperty("SAP_ReceiverOverwrite", false, Boolean.class));
		}

		copyHeaderToMPLUDAttribute(exchange, "SAP_Filename", mplPart, "filename");

		// Copy custom status property set during processing to MPL
		copyCustomStatusPropertyToMPL(exchange, mplPart);
	}

	/**
	 * Find endpoint referenced by given processor definition.
	 * Note: may be null if endpoint is unknown at this time or context.
	 *
	 * @param camelContext
	 *            the Camel context to look up the endpoint in
	 * @param definition
	 *            the processor definition
	 * @return the endpoint or <code>null</code> if this couldn't be determined.
	 */
	public Endpoint findEndpoint(CamelContext camelContext, ProcessorDefinition<?> definition) {
		Endpoint ep = null;
		// Only to definitions are resolved; any other definition type gives null.
		if (definition instanceof ToDefinition) {
			ep = ((ToDefinition) definition).getEndpoint();
			if (ep == null) {
				String uri = ((ToDefinition) definition).getUri();
				if (uri != null) {
					// hasEndpoint only finds an endpoint already registered in the context and
					// does not create one.
					ep = camelContext.hasEndpoint(uri);
				} else {
					String ref = ((ToDefinition) definition).getRef();
					if (ref != null) {
						ep = camelContext.getRegistry().lookupByNameAndType(ref, Endpoint.class);
					}
				}
			}
		}
		return ep;
	}

	/**
	 * Find adapter type referenced by given processor definition, i.e. the scheme of its uri.
	 *
	 * @param ep
	 *            the endpoint to find adapter type for or null.
	 * @param definition
	 *            the processor definition
	 * @return the adapter type or <code>null</code> if this couldn't be determined.
	 */
	public String findAdapterType(Endpoint ep, ProcessorDefinition<?> definition) {
		String adapterType = null;
		if (definition instanceof ToDefinition) {
			String uri = ((ToDefinition) definition).getUri();
			if ((uri == null) && (ep != null)) {
				uri = ep.getEndpointUri();
			}
			if ((uri != null) && uri.contains(":")) {
				adapterType = uri.substring(0, uri.indexOf(':'));
			}
		}
		return adapterType;
	}

	/**
	 * Retrieves the definition id of the route as configured in the tooling definition.
	 * When called for the desired route, we query the {@link RouteDefinition} defined with the route and return the id of its
	 * only FromDefinition.
	 *
	 * Null is returned if the route definition could not be gotten or does not contain a single FromDefinition.
	 *
	 * This method is expensive and should not be called in a performance sensitive path because we need a synchronized access
	 * to the camel model.
	 */
	public String getDefinitionIdOfFromEndpointByRouteId(Exchange exchange) {
		FromDefinition definition = getDefinitionOfFromEndpointByRouteId(exchange);
		if (definition != null) {
			return definition.getId();
		}
		return null;
	}

	/**
	 * Retrieves the {@link FromDefinition} defined with the route of the given exchange.
	 *
	 * Null is returned if the route definition could not be obtained or does not contain a unique FromDefinition.
	 *
	 * This method is expensive and should not be called in a performance sensitive path because we need a synchronized access
	 * to the camel model.
	 */
	public FromDefinition getDefinitionOfFromEndpointByRouteId(Exchange exchange) {

		Objects.requireNonNull(exchange);

		// The route id is read before submitting the task so the worker thread only touches the
		// Camel context, and a lookup that blocks longer than one second is abandoned instead of
		// stalling the calling thread.
		final String routeId = exchange.getFromRouteId();
		RouteDefinition routeDef = null;

		// the Camel context is accessed in another thread with a timeout; on failure null is returned early
		Future<RouteDefinition> routeDefinitionRetriever = executor.submit(new Callable<RouteDefinition>() {

			@Override
			public RouteDefinition call() {
				return exchange.getContext().getRouteDefinition(routeId);
			}
		});

		try {
			// Any failure, including a timeout, interruption or an exception thrown inside the
			// task, ends here and yields null; a timed-out task keeps running on the pool thread.
			routeDef = routeDefinitionRetriever.get(CAMEL_CONTEXT_ACCESS_TIMEOUT, CAMEL_CONTEXT_ACCESS_TIMEUNIT);
		} catch (Exception e) {
			LOG.warn("{} occurred during route definition retrieval for route {}", e, routeId);
			return null;
		}

		if (routeDef != null) {
			List<FromDefinition> fromDefs = routeDef.getInputs();
			// Only a route with exactly one input gives a definite answer; zero or several inputs
			// return null.
			if (fromDefs.size() == 1) {
				return fromDefs.get(0);
			}
		}
		return null;
	}

	/**
	 * Retrieves the definition id of the route based on the uri of the from endpoint.
	 *
	 * The method iterates through all {@link RouteDefinition}s and all their {@link FromDefinition} to find a from-endpoint
	 * node whose endpoint-uri matches the FromEndpoint of the incoming Exchange. In order to succeed, exactly one such match
	 * must be found, other wise null is returned.
	 *
	 * Null is also returned if the route definitions could not be gotten from the Camel context.
	 *
	 * This method is expensive and should not be called in a performance sensitive path because we need a synchronized access
	 * to the camel model.
	 */
	public String getDefinitionIdOfFromEndpointByUri(Exchange exchange) {

		Objects.requireNonNull(exchange);

		String definitionId = null;
		final CamelContext ctx = exchange.getContext();
		Endpoint sourceEndpoint = exchange.getFromEndpoint();
		String sourceEndpointUri = null;
		if (sourceEndpoint != null) {
			sourceEndpointUri = sourceEndpoint.getEndpointUri();
		}

		List<RouteDefinition> routeDefs = null;

		// the Camel context is accessed in another thread with a timeout; on failure null is returned early
		Future<List<RouteDefinition>> routeDefinitionsRetriever = executor.submit(new Callable<List<RouteDefinition>>() {

			@Override
			public List<RouteDefinition> call() {
				return ctx.getRouteDefinitions();
			}
		});

		try {
			routeDefs = routeDefinitionsRetriever.get(CAMEL_CONTEXT_ACCESS_TIMEOUT, CAMEL_CONTEXT_ACCESS_TIMEUNIT);
		} catch (Exception e) {
			LOG.warn("{} occurred during route definition list retrieval for route starting with endpoint {}", e,
					sourceEndpoint);
			return null;
		}

		// Counts every from definition matching the source URI, either literally or after
		// normalization, so that an ambiguous match can be rejected below.
		int sourceEndpointUriOccurrences = 0;

		for (RouteDefinition routeDef : routeDefs) {
			List<FromDefinition> fromDefs = routeDef.getInputs();
			for (FromDefinition fromDef : fromDefs) {
				String endpointUri = getEndpointUri(fromDef, exchange.getContext());
				if (endpointUri != null) {
					try {
						if (endpointUri.equals(sourceEndpointUri)) {
							sourceEndpointUriOccurrences++;
							definitionId = fromDef.getId();
						} else {
							// The raw URI is compared first; normalization only runs on a
							// mismatch, so its encoding or syntax exceptions can only skip a
							// definition whose raw URI did not already match.
							String normalizedUri = URISupport.normalizeUri(endpointUri);
							if (normalizedUri.equals(sourceEndpointUri)) {
								sourceEndpointUriOccurrences++;
								definitionId = fromDef.getId();
							}
						}
					} catch (UnsupportedEncodingException | URISyntaxException e) {
						LOG.warn("FromEndpoint Uri {} cannot be normalized and used for endpoint matching. Will be skipped!",
								endpointUri);
					}
				}
			}
		}

		// Several matches make the id ambiguous, so the last one assigned is discarded; zero
		// matches leave the id null as well.
		if (sourceEndpointUriOccurrences > 1) {
			LOG.warn(
					"{} occurences of endpoint uri {} in from definitions. No unique definition id can be determined. Null will be returned.",
					sourceEndpointUriOccurrences, sourceEndpointUri);
			definitionId = null;
		}

		return definitionId;
	}

	/**
	 * Retrieves a property of a specified element type from a CXF Message contained/propagated within a Camel Exchange.
	 *
	 * The CXF message is stored within the Camel exchange under the 'camelcxfmessage' header.
	 * As its class is not visible here, reflection is used to get the interested property from it.
	 *
	 * @param <G>
	 *            type of object which has to be returned.
	 * @param exchange
	 *            Camel exchange instance where headers and properties are read from.
	 *
	 * @param propName
	 *            Property name to be retrieved from the message
	 *
	 * @param classVariable
	 *            expected class of the object to be returned.
	 * @return value of property mentioned from the message, casted to expected type
	 */
	<G> G getPropertyFromCxfMessage(Exchange exchange, String propName, Class<G> classVariable) {

		G propValObj = null;
		// The CXF message is read from an input header, not an exchange property, and its
		// getContextualProperty method is reached by reflection.
		Object cxfMsgObj = exchange.getIn().getHeader(CAMEL_CXF_MSG_PROPERTY);
		if (cxfMsgObj != null) {
			try {
				Method method = cxfMsgObj.getClass().getMethod(REFLECT_CXF_MSG_METHOD, String.class);
				Object propertyVal = method.invoke(cxfMsgObj, propName);

				// A value of an unexpected type is treated like a missing one and yields null
				// instead of a ClassCastException.
				if ((propertyVal != null) && classVariable.isAssignableFrom(propertyVal.getClass())) {
					propValObj = classVariable.cast(propertyVal);
				}

			} catch (SecurityException e) {
				LOG.warn("Could not inspect Camel exchange for related CXF message", e);
			} catch (IllegalArgumentException e) {
				LOG.warn("Could not inspect Camel exchange for related CXF message", e);
			} catch (NoSuchMethodException e) {
				LOG.warn("Could not inspect Camel exchange for related CXF message", e);
			} catch (IllegalAccessException e) {
				LOG.warn("Could not inspect Camel exchange for related CXF message", e);
			} catch (InvocationTargetException e) {
				LOG.warn("Could not inspect Camel exchange for related CXF message", e);
			}
		}
		return propValObj;
	}

	private boolean hasStepId(MessageProcessingLogPart mplPart) {
		return StringTools.hasContent(mplPart.get(TypedMessageProcessingLogKeys.TK_STEP_ID));
	}

	static String getEndpointUri(FromDefinition fromDef, CamelContext camelContext) {
		// The URI declared on the definition wins; the resolved endpoint is consulted only when
		// none is declared.
		String result = fromDef.getEndpointUri();
		if (result != null) {
			return result;
		}
		// otherwise return the Endpoint Uri of the endpoint itself, if it can be found
		Endpoint endpoint = findEndpoint(camelContext, fromDef);
		if (endpoint != null) {
			return endpoint.getEndpointUri();
		}
		return null;
	}

	static Endpoint findEndpoint(CamelContext camelContext, FromDefinition from) {
		Endpoint ep = from.getEndpoint();
		if (ep == null) {
			String uri = from.getUri();
			if (uri != null) {
				ep = camelContext.hasEndpoint(uri);
			} else {
				String ref = from.getRef();
				if (ref != null) {
					ep = camelContext.getRegistry().lookupByNameAndType(ref, Endpoint.class);
				}
			}
		}
		return ep;
	}

}
