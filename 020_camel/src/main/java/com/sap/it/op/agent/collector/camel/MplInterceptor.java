/*
 * Wraps each Camel route step so that every exchange passing it is written to a message processing
 * log part and, when configured, its payload is recorded for tracing or archiving. The intercept
 * strategy creates one MplAsyncProcessor per route definition node; step ids, endpoint and adapter
 * type are resolved once at construction and shared by all exchanges through that step. Per
 * exchange, process obtains the log part, logs an activity, copies SAP headers and properties,
 * records the payload (trace and archive on a part's first step, archive only on later steps),
 * runs pre-step extensions and then delegates. The wrapping callback stops the activity, logs
 * failures, runs post-step extensions and completes the part once its last activity is closed. The
 * caller's callback is completed either early, when recording fails, or from that wrapper's
 * finally block.
 */
package com.sap.it.op.agent.collector.camel;

import com.sap.esb.camel.message.storage.api.MessageStorageWrite;
import com.sap.it.commons.data.Pair;
import com.sap.it.commons.nls.NLS;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.api.ArchiveMessageWriteService;
import com.sap.it.op.agent.archiving.utils.ArchivingUtils;
import com.sap.it.op.agent.collector.camel.impl.MplInterceptorExtensionHolder;
import com.sap.it.op.agent.collector.camel.nls.internal.Messages;
import com.sap.it.op.agent.collector.camel.util.impl.PassportUtils;
import com.sap.it.op.agent.mpl.ArchivingConfiguration;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.spi.mpl.TypedAgentMplKeys;
import com.sap.it.op.agent.trace.TraceConfiguration;
import com.sap.it.op.agent.trace.TraceWriteService;
import com.sap.it.op.mpl.ActivityType;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.trace.TraceMessage;
import com.sap.it.op.mpl.trace.TraceMessageType;
import com.sap.jdsr.passport.DSRPassport;

import java.util.Date;

import org.apache.camel.AsyncCallback;
import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.model.MulticastDefinition;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.SplitDefinition;
import org.apache.camel.model.ToDefinition;
import org.apache.camel.model.ToDynamicDefinition;
import org.apache.camel.processor.DelegateAsyncProcessor;
import org.apache.camel.processor.aggregate.AggregateProcessor;
import org.apache.camel.spi.AggregationRepository;
import org.apache.camel.spi.InterceptStrategy;
import org.apache.camel.spi.RecoverableAggregationRepository;
import org.apache.camel.spi.Registry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MplInterceptor implements InterceptStrategy {
	static final Logger LOGGER = LoggerFactory.getLogger(MplInterceptor.class);

	/**
	 * The three setters discard their argument, so values injected through them have no effect on
	 * interception.
	 */
	public void setMessageStorageDB(MessageStorageWrite messageStorageDB) {
		// no implementation required
	}

	public void setMplConfiguration(MplConfiguration mplConfiguration) {
		// no implementation required
	}

	public void setTraceConfiguration(TraceConfiguration traceConfiguration) {
		// no implementation required
	}

	@Override
	public Processor wrapProcessorInInterceptors(CamelContext context, ProcessorDefinition<?> definition,
			Processor target, Processor nextTarget) {
		// Called once per definition node, so each step gets its own wrapper and its own lazily
		// cached trace service.
		return new MplAsyncProcessor(context, target, nextTarget, definition);
	}

	static class MplAsyncProcessor extends DelegateAsyncProcessor {

		private final Processor nextTarget;
		private final ProcessorDefinition<?> definition;
		/**
		 * Stays null until a registry lookup succeeds, so a failed lookup is repeated on the next
		 * exchange.
		 */
		private TraceWriteService traceWriteService;

		private final Endpoint ep;
		private final String stepId;
		/**
		 * Base model step id from the definition; the id for each exchange is derived from it
		 * without changing this field.
		 */
		String modelStepId;
		private final String adapterType;
		private final MplInterceptorExtensionHolder mplInterceptorExtensionHolder;

		/**
		 * Create an Interceptor Wrapper around a processor
		 * 
		 * @param target
		 *            , the processor instance
		 * @param nextTarget
		 *            , the next processor in chain
		 */
		MplAsyncProcessor(CamelContext camelContext, Processor target, Processor nextTarget,
				ProcessorDefinition<?> definition) {

			super(target);
			this.nextTarget = nextTarget;
			this.definition = definition;
			// from definition
			stepId = TraceWriter.getStepId(definition.getId());
			modelStepId = TraceWriter.getTracingStepId(definition.getId());

			MplUtil mplUtil = MplUtil.getInstance();
			// Resolved once here; every exchange through this step reuses the same endpoint and
			// adapter type.
			ep = mplUtil.findEndpoint(camelContext, definition);
			adapterType = mplUtil.findAdapterType(ep, definition);
			mplInterceptorExtensionHolder = new MplInterceptorExtensionHolder(camelContext, ep, adapterType,
					nextTarget, definition);
		}

		@Override
		public boolean process(final Exchange exchange, final AsyncCallback asyncCallback) {
			LOGGER.debug("Entering process method...");
			// modified step id
			final String currentModelStepId = ErrorStepIdUtil.updateModelStepId(exchange, modelStepId);

			// The label must not be null, because trimNameInCaseOfTransformOrSetBody calls
			// contains on it; for example, "setBodyNull" becomes "setBody".
			final String trimmedDefinitionLabel = trimNameInCaseOfTransformOrSetBody(definition.getLabel());

			if (isSplitOrMulticastWithParallelProcessing()) {
				// adjust the passport system type for parallel processing
				DSRPassport passport = exchange.getProperty("SAP_SAPPASSPORT", DSRPassport.class);
				// The passport system type is changed from undetermined to internal only when it is
				// exactly undetermined; other values are left as they are.
				if (passport != null && PassportUtils.PASSPORT_COMPONENT_TYPE_CPI_UNDETERMINED == passport.getSystemType()) {
					passport.setSystemTypeInternal(PassportUtils.PASSPORT_COMPONENT_TYPE_CPI_INTERNAL);
				}
			}

			MplAccessor accessor = MplAccessor.getInstance();
			// obtains the log part for the current model step
			Pair<MessageProcessingLogPart, Boolean> retrievedPart = accessor
					.grantMessageProcessingLogForModelStepId(exchange, currentModelStepId);
			final MessageProcessingLogPart mplPart = retrievedPart.getFirst();
			MplUtil mplUtil = MplUtil.getInstance();
			ActivityType activity = mplUtil.logActivityToMpl(mplPart, trimmedDefinitionLabel);
			// Marked for update while the step runs; the done callback sets the stop time and
			// clears the flag.
			if (activity != null) {
				activity.setToBeUpdated(true);
			}
			if (mplPart != null) {
				// Set only on the first part seen by the exchange, so later steps keep the root id
				// of that first part.
				if (!exchange.getProperties().containsKey("SAP_RunId")) {
					exchange.getProperties().put("SAP_RunId", mplPart.getRoot().getId());
				}

				// Copy to MPL headers and new properties
				mplUtil.copySAPHeadersAndPropertiesToMPL(exchange, mplPart);

				// Any exception from recording or extensions is only logged here and processing
				// continues. Only a false return from recordPayload, or an archiving failure
				// caught inside, ends the step early.
				try {
					// if it is first step, add run identification and trace
					if (retrievedPart.getSecond().booleanValue()) {
						mplPart.setName(NLS.bind(Messages.MplProcessExchangePartName, exchange.getExchangeId()));
						addRetryInformation(exchange, mplPart);
						mplUtil.setStepIds(exchange, mplPart, stepId);
						mplPart.put(TypedMessageProcessingLogKeys.TK_STEP_LABEL,
								Messages.MplProcessExchangeStepLabel);

						// On false, recordPayload has already put the exception on the exchange.
						// The callback is completed synchronously and the wrapped processor is
						// skipped, so the done wrapper (stop time, post-step extensions, part
						// completion) never runs.
						boolean recordingSucceeded = recordPayload(exchange, mplPart, currentModelStepId);
						if (!recordingSucceeded) {
							asyncCallback.done(true);
							return true;
						}

					} else {
						// Add archiving even if tracing is not active
						boolean isArchivingActive = isArchivingActive(mplPart.getRoot(), definition, exchange);
						// Steps after the first do no tracing; they only archive or record the
						// received request.
						if (isArchivingActive || isReceivedRequestRecordingActive(mplPart)) {
							try {
								final String tracingStepId = TraceWriter.getTracingStepId(definition.getId());
								TraceMessage traceMessage = PayloadMessageBuilder.process(exchange, mplPart,
										tracingStepId, exchange.getIn(), isArchivingActive);
								archiveMessage(exchange, mplPart, traceMessage, currentModelStepId);

							} catch (Exception e) {
								// Unlike the outer catch, a failure here stops the step: the
								// exception is set on the exchange and the wrapped processor is
								// not called.
								exchange.setException(e);
								asyncCallback.done(true);
								return true;
							}
						}
					}
					// add headers and properties now
					mplInterceptorExtensionHolder.invokePreStepExtensions(exchange);

				} catch (Exception e) {
					LOGGER.error("Exception caught during process method", e);
				}
			}
			LOGGER.debug("Exiting process method");
			// The wrapper callback does the bookkeeping after the delegate finishes, whether that
			// happens synchronously or asynchronously.
			return super.process(exchange, new AsyncCallback() {

				@Override
				public void done(boolean doneSync) {
					LOGGER.debug("Done method of " + trimmedDefinitionLabel + " called.");
					try {
						if (activity != null) {
							activity.setStopTime(new Date());
							activity.setToBeUpdated(false);
						}
						boolean completePart = false;
						if (mplPart != null) {
							// Completion is decided before failures are logged and post-step
							// extensions run.
							completePart = isPartToBeCompleted(mplPart, exchange);
						}
						ErrorStepIdUtil.updateModelStepId(exchange, currentModelStepId);

						logErrors(exchange, mplPart);
						if (mplPart != null) {
							mplInterceptorExtensionHolder.invokePostStepExtensions(exchange);
							logStopTimeForCurrentProcessorStep(mplPart);
							// only if we can conclude the part do we close it
							if (completePart) {
								mplPart.markAsCompleted();
							}
						}
					} catch (Exception e) {
						LOGGER.error("Exception caught during process method", e);
					} finally {
						// Runs even if the bookkeeping throws, passing doneSync through unchanged.
						asyncCallback.done(doneSync);
					}
				}
			});
		}

		/**
		 * Returns false only when building or archiving the message throws while archiving or
		 * received-request recording is active; the exception is then on the exchange. Trace write
		 * errors are only warned about. The trace is written only when TK_RETRY_COUNT is absent or
		 * 0; a redelivery with count 2, set by addRetryInformation just before, is not traced
		 * again.
		 */
		private boolean recordPayload(final Exchange exchange, final MessageProcessingLogPart mplPart,
				final String currentModelStepId) {
			final boolean isArchivingActive = isArchivingActive(mplPart.getRoot(), definition, exchange);

			try {
				TraceWriteService traceWriteService = getTraceWriteService(exchange);
				if (isTracingActive(traceWriteService, exchange) || isArchivingActive
						|| isReceivedRequestRecordingActive(mplPart)) {
					final String tracingStepId = TraceWriter.getTracingStepId(definition.getId());
					TraceMessage traceMessage = PayloadMessageBuilder.process(exchange, mplPart, tracingStepId,
							exchange.getIn(), isArchivingActive);

					try {
						if (isTracingActive(traceWriteService, exchange)) {
							Integer retryCount = mplPart.get(TypedMessageProcessingLogKeys.TK_RETRY_COUNT);
							if (retryCount == null || retryCount.intValue() == 0) {
								TraceWriter.write(
										mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID),
										definition, mplPart, traceMessage, traceWriteService);
							}
						}
					} catch (Exception e) {
						LOGGER.warn("Exception during tracing", e);
					}

					if (isArchivingActive || isReceivedRequestRecordingActive(mplPart)) {
						archiveMessage(exchange, mplPart, traceMessage, currentModelStepId);
					}
				}
				return true;

			} catch (Exception e) {

				// isArchivingActive was computed before the try, so a failure while building the
				// message still decides here whether processing must stop.
				if (isArchivingActive || isReceivedRequestRecordingActive(mplPart)) {
					exchange.setException(e);
					return false;
				}
				// Tracing exceptions must not interrupt processing.
				return true;
			}
		}

		/**
		 * Archiving takes precedence and marks the message RECEIVER_OUTBOUND. Otherwise
		 * received-request recording marks it SENDER_INBOUND, stores this step id on the root and
		 * switches the root flag off, so only one step records the received request. If neither
		 * applies, the type set by PayloadMessageBuilder is kept.
		 */
		private void archiveMessage(final Exchange exchange, final MessageProcessingLogPart mplPart,
				TraceMessage traceMessage, final String currentModelStepId) {
			ArchiveMessageWriteService archiveWriteService = PayloadRecordingUtils.getArchiveWriteService(exchange);

			if (isArchivingActive(mplPart.getRoot(), definition, exchange)) {
				traceMessage.setType(TraceMessageType.RECEIVER_OUTBOUND);
			} else if (isReceivedRequestRecordingActive(mplPart)) {
				traceMessage.setType(TraceMessageType.SENDER_INBOUND);
				mplPart.getRoot().putControlData(TypedMessageProcessingLogKeys.TK_PAYLOAD_RECORDING_MODEL_STEP_ID,
						currentModelStepId);
				mplPart.getRoot().putControlData(
						TypedMessageProcessingLogKeys.TK_RECORD_RECEIVED_REQUEST_ACTIVE, Boolean.FALSE);
			}

			ArchiveWriter.write(traceMessage, archiveWriteService, currentModelStepId);
		}

		/**
		 * Reads the flag from the root part's control data; a missing part, root or flag counts as
		 * false.
		 */
		private boolean isReceivedRequestRecordingActive(final MessageProcessingLogPart mplPart) {
			Boolean isRecordingReceivedRequests = Boolean.FALSE;
			if (mplPart != null && mplPart.getRoot() != null) {
				isRecordingReceivedRequests = mplPart.getRoot()
						.getControlData(TypedMessageProcessingLogKeys.TK_RECORD_RECEIVED_REQUEST_ACTIVE);
			}
			if (isRecordingReceivedRequests != null) {
				return isRecordingReceivedRequests;
			}
			return Boolean.FALSE;
		}

		/**
		 * True only when the root carries a configuration, its receiver message recording is
		 * active and this step is a to-endpoint whose URI is allowed.
		 */
		private boolean isArchivingActive(final MessageProcessingLogPart rootPart,
				final ProcessorDefinition<?> definition, final Exchange exchange) {

			if (ArchivingUtils.hasRootPartConfiguration(rootPart)) {
				ArchivingConfiguration archivingConfig = rootPart
						.getControlData(TypedAgentMplKeys.TK_CONFIGURATION).getArchivingConfig();

				return ArchivingUtils.isReceiverMessageRecordingActive(archivingConfig)
						&& uriIsAllowed(definition, exchange);
			} else {
				return false;
			}
		}

		private boolean uriIsAllowed(final ProcessorDefinition<?> processorDefinition, final Exchange exchange) {
			// Exact class equality is used, so subclasses of ToDefinition or ToDynamicDefinition
			// are not recorded. A static URI is checked before a ref. Dynamic sends have no ref
			// path.
			if (processorDefinition != null && processorDefinition.getClass().equals(ToDefinition.class)) {
				ToDefinition toDefinition = (ToDefinition) processorDefinition;
				if (StringTools.hasContent(toDefinition.getUri())) {
					return PayloadRecordingUtils.isURIAllowed(toDefinition.getUri());
				} else if (StringTools.hasContent(toDefinition.getRef())) {
					return checkEndpointUri(exchange, toDefinition);
				} else {
					return false;
				}
			} else if (processorDefinition != null && processorDefinition.getClass().equals(ToDynamicDefinition.class)) {
				ToDynamicDefinition toDefinition = (ToDynamicDefinition) processorDefinition;
				if (StringTools.hasContent(toDefinition.getUri())) {
					return PayloadRecordingUtils.isURIAllowed(toDefinition.getUri());
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		/**
		 * Resolves the ref through the context registry. A missing bean makes getEndpointUri throw
		 * a NullPointerException, and a bean that is not an Endpoint throws a ClassCastException;
		 * both are caught and yield false.
		 */
		private boolean checkEndpointUri(final Exchange exchange, final ToDefinition toDefinition) {
			CamelContext context = exchange.getContext();
			if (context != null) {
				Registry registry = context.getRegistry();
				if (registry != null) {
					try {
						Endpoint endpoint = (Endpoint) registry.lookupByName(toDefinition.getRef());
						return PayloadRecordingUtils.isURIAllowed(endpoint.getEndpointUri());
					} catch (Exception e) {
						LOGGER.error("Endpoint cast in lookup of uri failed", e);
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		/**
		 * Tracing is switched on per context, looked up by the context's name.
		 */
		private boolean isTracingActive(final TraceWriteService traceWriteService, final Exchange exchange) {
			return traceWriteService != null && traceWriteService.isTraceActive(exchange.getContext().getName());
		}

		/**
		 * A part is completed only when it holds the last activity of its model step and none of
		 * its activities is still open.
		 */
		private boolean isPartToBeCompleted(MessageProcessingLogPart mpl, Exchange exchange) {
			return MessageProcessingLogTools.containsLastActivityForModelStep(mpl)
					&& !MessageProcessingLogTools.partHasOpenActivities(mpl);
		}

		private boolean isSplitOrMulticastWithParallelProcessing() {
			if (definition instanceof MulticastDefinition) {
				Boolean parallelProcessing = ((MulticastDefinition) definition).getParallelProcessing();
				// An unset parallel flag counts as sequential.
				return parallelProcessing != null ? parallelProcessing.booleanValue() : false;
			} else if (definition instanceof SplitDefinition) {
				Boolean parallelProcessing = ((SplitDefinition) definition).getParallelProcessing();
				return parallelProcessing != null ? parallelProcessing.booleanValue() : false;
			}
			return false;
		}

		/**
		 * In case of setBody, the additional information is appended as part of
		 * activity label. The same applies for transform. example : setBodyNull,
		 * setBodyPOTest1, setBodyEmptyBody to be truncated to setBody in MPL
		 * activity. Here "Null" , "POTest1" and "EmptyBody" are additional
		 * information
		 * 
		 * @param name
		 *            the activity label
		 * @return truncated value if needed
		 */
		private String trimNameInCaseOfTransformOrSetBody(String name) {
			// Everything before the pattern is kept, so "mySetBody" is unchanged (the match is
			// case sensitive) while "xsetBodyNull" becomes "xsetBody". A label containing both
			// patterns is cut at "setBody", which is checked first.
			String bodyRemovePattern = "setBody";
			String transformRemovePattern = "transform";
			if (name.contains(bodyRemovePattern)) {
				return name.substring(0, name.indexOf(bodyRemovePattern) + bodyRemovePattern.length());
			} else if (name.contains(transformRemovePattern)) {
				return name.substring(0, name.indexOf(transformRemovePattern) + transformRemovePattern.length());
			}
			return name;
		}

		private TraceWriteService getTraceWriteService(Exchange exchange) {
			if (traceWriteService == null) {
				// look up the service in the registry of the context
				traceWriteService = (TraceWriteService) exchange.getContext().getRegistry()
						.lookupByName(TraceWriteService.class.getName());
				if (traceWriteService == null) {
					LOGGER.warn("Unable to find TraceWriteService service.");
					return null;
				}
			}
			return traceWriteService;
		}

		/**
		 * Log stop time for current processor step, which will complete
		 * activity.
		 */
		private void logStopTimeForCurrentProcessorStep(MessageProcessingLogPart mplPart) {
			// The part's stop time is updated on every done call, including calls where the part
			// is not completed.
			Date currentDate = new Date();
			mplPart.setStopTime(currentDate);
		}

		private void logErrors(Exchange exchange, MessageProcessingLogPart mplPart) {
			MplUtil.getInstance().logFailure(exchange, mplPart);
		}

		/**
		 * Copies the retry counter and the maximum into the part when retry information exists.
		 * The SAP_UseRedelivery header is set only when the next processor is an aggregator whose
		 * recoverable repository has recovery enabled.
		 */
		private void addRetryInformation(Exchange exchange, MessageProcessingLogPart mplPart) {
			Pair<Integer, Integer> retryInformation = MplUtil.getInstance().getRetryInformation(exchange);
			if (retryInformation != null) {
				int retryCounter = retryInformation.getFirst().intValue();
				int maxRetries = retryInformation.getSecond().intValue();
				mplPart.put(TypedMessageProcessingLogKeys.TK_RETRY_COUNT, retryCounter);
				mplPart.put(TypedMessageProcessingLogKeys.TK_MAX_RETRY_COUNT, maxRetries);
			}

			if (exchange.getIn() != null && isUseRedelivery()) {
				exchange.getIn().setHeader("SAP_UseRedelivery", true);
			}

		}

		private boolean isUseRedelivery() {

			boolean isUseRedelivery = false;
			// Any other next processor, or a repository that is not recoverable, leaves redelivery
			// false.
			if (nextTarget != null && nextTarget instanceof AggregateProcessor) {
				AggregateProcessor aggregator = (AggregateProcessor) nextTarget;
				AggregationRepository aggregationRepository = aggregator.getAggregationRepository();
				if (aggregationRepository != null && aggregationRepository instanceof RecoverableAggregationRepository) {
					RecoverableAggregationRepository recoverableAggregationRepository = (RecoverableAggregationRepository) aggregationRepository;
					isUseRedelivery = recoverableAggregationRepository.isUseRecovery();
				}
			}
			return isUseRedelivery;
		}

		@Override
		public String toString() {
			return "Message Processing Log Interceptor for step " + definition.toString();
		}
	}
}
