package com.sap.it.op.agent.collector.camel.retry.impl;

import com.sap.it.commons.data.Pair;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.collector.camel.CamelExchangeHelper;
import com.sap.it.op.agent.collector.camel.CamelMessageInfo;
import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.agent.collector.camel.MplUtil;
import com.sap.it.op.agent.collector.camel.handler.impl.AbstractExchangeEventHandler;
import com.sap.it.op.agent.collector.camel.util.impl.MplFailureUtil;
import com.sap.it.op.agent.logging.api.AgentLogMessage;
import com.sap.it.op.ed.IntegrationOperationsErrorEvent;
import com.sap.it.op.ed.IntegrationOperationsErrorEventPublisher;
import com.sap.it.commons.runtime.LifecycleShutdown;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import java.util.EventObject;

import org.apache.camel.Exchange;
import org.apache.camel.component.file.GenericFile;
import org.apache.camel.management.event.AbstractExchangeEvent;
import org.apache.camel.management.event.ExchangeCompletedEvent;
import org.apache.camel.management.event.ExchangeCreatedEvent;
import org.apache.camel.management.event.ExchangeFailedEvent;
import org.apache.camel.management.event.ExchangeRedeliveryEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks how often a polled file is retried and publishes an error event when the retry count hits
 * the configured threshold.
 */
public class RetryHandler extends AbstractExchangeEventHandler implements LifecycleShutdown {

	private static final Logger logger = LoggerFactory.getLogger(RetryHandler.class);

	/**
	 * -1 means disabled: handleError only checks the threshold when it is above 0, and
	 * getMessageInfo returns null for file messages while it is at or below 0.
	 */
	private int retryAlertThreshold = -1;

	private RetryCounterRepository retryTrackingRepository;

	private IntegrationOperationsErrorEventPublisher errorEventPublisher = null;

	/**
	 * Initialization is lazy, on the first event seen, because the repository needs the exchange's
	 * CamelContext.
	 */
	private Boolean isInitialized = false;

	private MplUtil mplUtil = MplUtil.getInstance();

	/**
	 * Initializes the retry counter alert threshold.
	 *
	 * @param retryAlertThreshold
	 */
	public void setRetryAlertThreshold(int retryAlertThreshold) {
		this.retryAlertThreshold = retryAlertThreshold;
	}

	/**
	 * Initializes the {@link IntegrationOperationsErrorEventPublisher}
	 *
	 * @param errorEventPublisher
	 */
	@Override
	public void setErrorEventPublisher(IntegrationOperationsErrorEventPublisher errorEventPublisher) {
		this.errorEventPublisher = errorEventPublisher;
	}

	public RetryCounterRepository getRetryCounterRepository() {
		return retryTrackingRepository;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Determine the type of the event that has been fired (start, completed, failed, redelivery) in the exchange life-cycle.
	 */
	@Override
	public void handle(EventObject event) {
		if (event instanceof ExchangeCreatedEvent) {
			exchangeCreated(((AbstractExchangeEvent)event).getExchange());
		} else if (event instanceof ExchangeCompletedEvent) {
			exchangeCompleted(((AbstractExchangeEvent)event).getExchange());
		} else if (event instanceof ExchangeFailedEvent) {
			exchangeFailed(((AbstractExchangeEvent)event).getExchange());
		} else if (event instanceof ExchangeRedeliveryEvent) {
			exchangeRedelivered(((AbstractExchangeEvent)event).getExchange());
		}
	}

	/**
	 * This method is called on shutdown of the camel context.
	 */
	public void shutdown() throws Exception {
		// The repository is null if no exchange event was ever handled, because it is only created in
		// ensureActive.
		if (retryTrackingRepository != null) {
			retryTrackingRepository.stop();
		}
	}

	/**
	 * Returns the retry counter value for the specific file associated with a given exchange.
	 *
	 * @param exchange
	 *
	 * @return the current value of retry counter.
	 */
	private int getRetryCounter(Exchange exchange) {
		// Sanity checks
		ensureActive(exchange);

		String fileId = getFileId(exchange);
		if (fileId != null) {
			return retryTrackingRepository.getRetryCounter(fileId);
		}

		return -1;
	}

	/**
	 * This method is called at the Exchange Start.
	 *
	 * @param exchange
	 */
	private void exchangeCreated(Exchange exchange) {
		// Sanity checks
		ensureActive(exchange);

		String fileId = getFileId(exchange);
		if (fileId != null) {
			// The first creation of a file key records counter 0 and the base date; a later
			// creation for the same file counts as a retry.
			retryTrackingRepository.add(fileId);
		}
	}

	/**
	 * This method is called at the Exchange End. If the file is available, its metadata is removed from the cache.
	 *
	 * @param exchange
	 */
	private void exchangeCompleted(Exchange exchange) {
		// Sanity checks
		ensureActive(exchange);

		String fileId = getFileId(exchange);
		if (fileId != null) {
			// Success drops the entry, so the file is tracked again from 0 if it shows up later.
			retryTrackingRepository.remove(fileId);
		}
	}

	/**
	 * This method is called at each Exchange Redelivery. If the file is available, the file is reintroduced to the metadata cache and the error handler
	 * logic is invoked.
	 *
	 * @param exchange
	 */
	private void exchangeRedelivered(Exchange exchange) {
		// Sanity checks
		ensureActive(exchange);

		String fileId = getFileId(exchange);
		if (fileId != null) {
			// A redelivery bumps the counter before the threshold check, so the check sees the new
			// count.
			retryTrackingRepository.add(fileId);
			// Invoke the Error Handler
			handleError(exchange);
		}
	}

	/**
	 * This method is called at the Exchange Failure. Its main purpose is to notify us of errors after each retrial of processing a file.
	 *
	 * @param exchange
	 */
	private void exchangeFailed(Exchange exchange) {
		// Sanity checks
		ensureActive(exchange);

		String fileId = getFileId(exchange);
		if (fileId != null) {
			// Invoke the Error Handler
			handleError(exchange);
		}
	}

	/**
	 * The error handler logic is invoked as as a result of one of the failure events of the exchange life-cycle.
	 *
	 * @param exchange
	 */
	private void handleError(Exchange exchange) {
		if (retryAlertThreshold > 0) {
			// Check whether the retry counter threshold has been reached
			checkRetryThreshold(exchange);
		}
	}

	/**
	 * Check if the retry counter threshold is reached. An error event will be raised to notify the situation, if one of these conditions are met:
	 * <ul>
	 * 	<li>The retry counter and the retry alert threshold has the same values</li>
	 * </ul>
	 *
	 * @param exchange
	 */
	private void checkRetryThreshold(Exchange exchange) {
		int retryCounter = getRetryCounter(exchange);

		// An exact match raises the alert only once per file, as the counter passes the threshold
		// on its way up; for example, with threshold 3 it fires on the retry that makes the count
		// 3 and not again on later retries.
		if (retryCounter == retryAlertThreshold) {
			raiseErrorEvent(exchange);
		}
	}

	/**
	 * Return the base date of a file.
	 *
	 * @return The long value storing the base date of a file.
	 */
	private long getBaseDate(Exchange exchange) {
		// Sanity checks
		ensureActive(exchange);

		String fileId = getFileId(exchange);
		if (fileId != null) {
			return retryTrackingRepository.getBaseDate(fileId);
		}

		return -1L;
	}

	/**
	 * Publish a failure event. This is useful to notify the alert threshold retries has been reached.
	 */
	private void raiseErrorEvent(Exchange exchange) {
		String messageId = null;
		String applicationMessageId = null;
		String messageType = null;
		MessageProcessingLogPart mplPart = MplAccessor.getInstance().getMessageProcessingLog(exchange);
		if (mplPart != null) {
			// Without a processing log part these identifiers stay null and the event is published
			// with null values.
			messageId = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
			applicationMessageId = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_ID);
			messageType = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_TYPE);
		}

		CamelExchangeHelper camelHelper = new CamelExchangeHelper(exchange);
		String errorMessage = MplFailureUtil.getInstance().getFailure(exchange, false);
		String errorId = AgentLogMessage.RetryThresholdReached.getMessageId();
		String iFlowId = camelHelper.determineIflowId();
		String sender = camelHelper.determineSender();
		String receiver = camelHelper.determineReceiver();
		IntegrationOperationsErrorEvent errorEvent = IntegrationOperationsErrorEvent.getInstance(messageId, null, null, iFlowId, errorId, errorMessage, sender, receiver, applicationMessageId, messageType);
		// The publisher is not null-checked, so it must be set before any threshold can be
		// reached.
		errorEventPublisher.publishErrorEvent(errorEvent);
	}

	/**
	 * Returns the exchange identifier.
	 *
	 * @return If the file exists, the file name including its absolute path. Otherwise, return the exchange ID unique to it.
	 */
	private String getId(Exchange exchange) {
		// This differs from getFileId in falling back to the exchange ID, so it is never null.
		if (MplUtil.getInstance().hasFilePayload(exchange)) {
			GenericFile<?> filePayload = MplUtil.getInstance().getFilePayload(exchange);
			return filePayload.getAbsoluteFilePath();
		} else {
			return exchange.getExchangeId();
		}
	}

	/**
	 * Returns the file identifier.
	 *
	 * @return If the file exists, the file name including its absolute path. Otherwise, return null.
	 */
	private String getFileId(Exchange exchange) {
		if (MplUtil.getInstance().hasFilePayload(exchange)) {
			GenericFile<?> filePayload = MplUtil.getInstance().getFilePayload(exchange);
			return filePayload.getAbsoluteFilePath();
		}

		return null;
	}

	/**
	 * The order of checks sets precedence: a file path wins over Kafka, Kafka over the
	 * pregenerated ID, and that over JMS; returns null when none applies.
	 */
	private Pair<CamelMessageInfo.MessageIdType, String> getMessageId(Exchange exchange) {
		// We start by checking if we have a file id
		String fileId = getFileId(exchange);
		if (fileId != null) {
			return Pair.create(CamelMessageInfo.MessageIdType.FILE, fileId);
		}

		// then we check for Kafka
		if (mplUtil.isFromKafkaInboundEndpoint(exchange)) {
			// then we must find the topic
			String kafkaTopic = mplUtil.readHeaderValue(exchange, "kafka.TOPIC", false, String.class);

			if (StringTools.hasContent(kafkaTopic)) {
				Integer kafkaPartition = mplUtil.readHeaderValue(exchange, "kafka.PARTITION", false, Integer.class);
				Long kafkaOffset = mplUtil.readHeaderValue(exchange, "kafka.OFFSET", false, Long.class);
				Long kafkaTimestamp = mplUtil.readHeaderValue(exchange, "kafka.TIMESTAMP", false, Long.class);
				String kafkaConsumerGroup = exchange.getContext().getName();

				logger.debug("Kafka record received with topic {}, Partition {}, Offset {}, Timestamp {} and Consumergroup {}", kafkaTopic, kafkaPartition, kafkaOffset, kafkaTimestamp, kafkaConsumerGroup);

				// format all information in one string that will act as the messageId
				StringBuilder messageIdBuilder = new StringBuilder();
				// The parts are joined without separators, and a missing header is appended as the
				// text "null"; for example, topic "t", partition 1, offset 23 gives "t123…", which
				// is the same as partition 12 with offset 3.
				String messageId = messageIdBuilder.append(kafkaTopic).append(kafkaPartition).append(kafkaOffset).append(kafkaTimestamp).append(kafkaConsumerGroup).toString();

				// return the Kafka message id
				return Pair.create(CamelMessageInfo.MessageIdType.KAFKA, messageId);
			} else {
				// This falls through to the later checks instead of returning null.
				logger.warn("No Kafka Topic provided from Kafka Inbound Adapter");
			}
		}


		// then we check for SAP if a message id was set
		String pregeneratedMplId = mplUtil.readHeaderValue(exchange, "SAP_PregeneratedMplId", false, String.class);
		if (StringTools.hasContent(pregeneratedMplId)) {
			return Pair.create(CamelMessageInfo.MessageIdType.SAP, pregeneratedMplId);
		}

		// and last for JMS (with a JMS ID set)
		// note: As this ID most likely is neither unique nor consistent over time we typically shall not propagate it to the outside world w/o hashing it.
		if (mplUtil.isFromAmqpInboundEndpoint(exchange)) {
			String jmsMessageID = mplUtil.readHeaderValue(exchange, "JMSMessageID", false, String.class);

			if (StringTools.hasContent(jmsMessageID)) {
				String queueName = mplUtil.readHeaderValue(exchange, "JMSDestination", false, String.class);
				String iflowName = exchange.getContext().getName();

				logger.debug("AMQP record received with JMSMessagId {}, Queue Name (can be null) {}, IFlow Name {}", jmsMessageID, queueName, iflowName);

				// format all information in one string that will act as the messageId
				StringBuilder messageIdBuilder = new StringBuilder();
				// A missing JMSDestination is appended as the text "null", so the ID is still
				// built.
				String messageId = messageIdBuilder.append(jmsMessageID).append(queueName).append(iflowName).toString();

				// return the AMQP message id
				return Pair.create(CamelMessageInfo.MessageIdType.JMS, messageId);
			} else {
				logger.warn("No JMS Message ID provided by Amqp Inbound Adapter");
			}
		}

		return null;
	}

	private String getEncodedAndHashedId(Exchange exchange) {
		// to decide how we get the id we use the getMessageId method.
		Pair<CamelMessageInfo.MessageIdType, String> messageId = getMessageId(exchange);

		// if there is no message id we can return as null
		if (messageId == null) {
			return null;
		}

		// we will update this messageIdString based on where it comes from
		// this way we ensure that all sensible or non-unique values are hashed.
		String messageIdString;

		// then we switch based on the messageIdType
		switch (messageId.getFirst()) {
		// The file and SAP identifiers pass through as they are, while the JMS and Kafka
		// composites are hashed.
		case FILE: {
			// in case of a file we use the file id as it is
			messageIdString = messageId.getSecond();
			// we do not hash the file information as it should be unique and the hash would not be helpful
			break;
		}
		case SAP: {
			// in case of a SAP message id we use the SAP message id itself
			messageIdString = messageId.getSecond();
			// we do not hash the messageId as the SAP message id is unique and the hash would be useless
			break;
		}
		case JMS: {
			messageIdString = MessageProcessingLogTools.getHashedId(messageId.getSecond());
			break;
		}
		case KAFKA: {
			messageIdString = MessageProcessingLogTools.getHashedId(messageId.getSecond());
			break;
		}
		// Reached only if a new MessageIdType value is added without a case here.
		default: {
			// in case of a message type unknown to the agent we just rise an exception as this is a programming error
			throw new IllegalStateException("Message ID Type unknown!");
		}
		}

		return messageIdString;
	}


	public CamelMessageInfo getMessageInfo(Exchange exchange) {
		Pair<CamelMessageInfo.MessageIdType, String> messageId = getMessageId(exchange);

		if (messageId == null) {
			return null;
		}

		// File messages produce no info unless retry alerting is enabled.
		if (messageId.getFirst() == CamelMessageInfo.MessageIdType.FILE && retryAlertThreshold <= 0) {
			return null;
		}

		// getMessageId is computed again inside getEncodedAndHashedId; both calls read the same
		// exchange, so they give the same type.
		return new CamelMessageInfo(getId(exchange), getBaseDate(exchange), getEncodedAndHashedId(exchange), messageId.getFirst());

	}

	/**
	 * Initializes the retry counter repository on first use.
	 *
	 * @param exchange
	 */
	private void ensureActive(Exchange exchange) {
		// The lock is on the Boolean object held in the field, and assigning true swaps that
		// object, so the first thread and later threads can lock different instances.
		synchronized (isInitialized) {
			if (!isInitialized) {
				initialize(exchange);
				isInitialized = true;
			}
		}
	}

	/**
	 * Initialize the Retry Counter Repository.
	 *
	 * @param exchange
	 */
	private void initialize(Exchange exchange) {
		retryTrackingRepository = new RetryCounterRepository(exchange.getContext());

		// A failed start is only logged; isInitialized is still set to true afterwards, so later
		// calls find the counter map null.
		try {
			retryTrackingRepository.start();
		} catch (Exception e) {
			logger.error("Retry counting repository for sftp polling scenarios could not be started");
		}
	}
}
