/*
 * Bridges Camel aggregation callbacks to message processing logs (MPLs): each aggregate gets its
 * own child MPL under a root, and every incoming message's MPL lists that root's GUID as a local
 * successor. afterAggregation creates or recovers the aggregated MPL, updates it from the
 * aggregate's headers, publishes it and stashes values. beforeAggregation links each further
 * incoming MPL to it, and timeout and onCompletion record how the aggregate ended. When the MPL
 * object is not found on the aggregate exchange, grantAggregatedMpl rebuilds it from the stored
 * GUID property, and MplAggregateProperties restores the stashed values into it.
 */
package com.sap.it.op.agent.collector.camel.aggregator.impl;

import com.sap.esb.camel.core.camel.aggregate.api.MonitoringAggregationStrategyDelegate;
import com.sap.it.commons.tools.CollectionTools;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.agent.collector.camel.MplUtil;
import com.sap.it.op.agent.collector.camel.nls.internal.Messages;
import com.sap.it.op.agent.collector.camel.util.impl.PassportUtils;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.spi.mpl.TypedAgentMplKeys;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.TypedMplControlDataKeys;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;

@Component(immediate = true)
@Service
public class MonitoringAggregationStrategyDelegateImpl implements
		MonitoringAggregationStrategyDelegate {
	
	/**
	 * Prefix that MplAggregateProperties puts before an MPL key name to form the exchange property
	 * name under which that value is stashed.
	 */
	static final String SAP_NAMESPACE = "SapMpl";

	/**
	 * Header names read from the in message; a header that is absent leaves the MPL key unset.
	 */
	static final String HEADER_SAP_CORRELATION_VALUE = "SapCorrelationValue";
	static final String HEADER_SAP_AGGREGATION_LAST_MESSAGE = "SapAggregationLastMessage";
	static final String HEADER_SAP_AGGREGATION_RECEIVED_SEQUENCE_NUMBERS = "SapAggregationReceivedSequenceNumbers";
	static final String HEADER_SAP_AGGREGATION_SEQUENCE_NUMBER = "SapAggregationSequenceNumber";
	static final String HEADER_SAP_AGGREGATION_RECEIVED_LAST_MESSAGE = "SapAggregationReceivedLastMessage";

	/**
	 * Injected by declarative services; publish calls use it without a null check, so it must be
	 * bound before aggregation callbacks arrive.
	 */
	@Reference(bind = "bindMessageProcessingLogSink")
	private MessageProcessingLogSink mplSink = null;

	protected void bindMessageProcessingLogSink(
			MessageProcessingLogSink mplSink) {
		this.mplSink = mplSink;
	}

	@Override
	public void beforeAggregation(final Exchange oldExchange,
			final Exchange newExchange) {
		// With no new exchange or no MPL on it there is nothing to link, so the call does nothing.
		if (newExchange != null) {
			MessageProcessingLogPart incomingMplPart = MplAccessor
					.getInstance().getMessageProcessingLog(
							newExchange);
			if (incomingMplPart != null) {
				// Only when an aggregate already exists; for the first message the link is made in
				// afterAggregation through initAggregatedMpl.
				if (isOngoingAggregation(oldExchange, newExchange)) {
					MessageProcessingLogPart aggregatedMplPart = grantAggregatedMpl(
							oldExchange, newExchange);
					
					// Adds the aggregated root GUID to the incoming root's successor set, then
					// copies the incoming step id onto the aggregated part.
					updateMplCorrelation(incomingMplPart, aggregatedMplPart);
					updateMplModelStepId(incomingMplPart, aggregatedMplPart);

					if (aggregatedMplPart != null) {
						// Publishes the aggregated root again so the sink sees the newly linked
						// message.
						mplSink.publish(aggregatedMplPart.getRoot());
					}
				} 

				// Runs on first and later messages alike, recording this message's sequence number
				// and last-message flag on its own MPL.
				updateMplWithHeader(newExchange, HEADER_SAP_AGGREGATION_SEQUENCE_NUMBER,
						incomingMplPart, TypedMessageProcessingLogKeys.TK_AGGREGATION_SEQUENCE_NUMBER);
				updateMplWithHeader(newExchange, HEADER_SAP_AGGREGATION_LAST_MESSAGE,
						incomingMplPart, TypedMessageProcessingLogKeys.TK_AGGREGATION_IS_LAST_MESSAGE);
			}
		}
	}

	@Override
	public void afterAggregation(final Exchange oldExchange,
			final Exchange newExchange) {
		MessageProcessingLogPart aggregatedMplPart = null;
		
		// AGGREGATED_SIZE missing or 0 marks a fresh aggregate; oldExchange must not be null here.
		if (isFirstAggregation(oldExchange)) { 
			// Order matters: the exchange is marked as aggregator source, a new MPL is created
			// from the incoming one, and the passport is stored so onCompletion can restore it.
			initAggregatedExchange(oldExchange);
			aggregatedMplPart = initAggregatedMpl(oldExchange, newExchange);
			PassportUtils.storePassportForAggregation(oldExchange);
		} else {
			aggregatedMplPart = grantAggregatedMpl(oldExchange, newExchange);
		}
		
		// Null when the incoming exchange had no MPL, or when no MPL or stored GUID can be found;
		// then nothing is published or stashed.
		if (aggregatedMplPart != null) {
			// Headers are copied in before publishing; the done flag and the stash come after the
			// publish.
			updateAggregatedMpl(oldExchange, aggregatedMplPart);
			mplSink.publish(aggregatedMplPart.getRoot());
			
			//indicate processing of exchange is done
			aggregatedMplPart.putControlData(TypedMplControlDataKeys.TK_CAMEL_EXCHANGE_PROCESSING_DONE, Boolean.TRUE);
			// lets stash the mpl and agent config etc.
			MplAggregateProperties.doAfterAggregation(aggregatedMplPart, oldExchange, newExchange);
		}
	}

	@Override
	public void timeout(Exchange exchange, int index, int total, long timeout) {
		// No new exchange exists here, so a rebuilt MPL gets no configuration from
		// getMplConfiguration.
		MessageProcessingLogPart aggregatedMplPart = grantAggregatedMpl(exchange, null);
		if (aggregatedMplPart != null) {
			// Truncates toward zero: a 150000 ms timeout gives 2.5 minutes, stored as 2.
			long timeoutMinutes = TimeUnit.MILLISECONDS.toMinutes(timeout);
			MplUtil.getInstance().storeOnCurrentPartAndRoot(aggregatedMplPart,
					TypedMessageProcessingLogKeys.TK_AGGREGATE_TIMED_OUT_AFTER,
					timeoutMinutes);
		}
	}

	@Override
	public void onCompletion(final Exchange exchange) {
		if (exchange != null) {
			MessageProcessingLogPart aggregatedMplPart = grantAggregatedMpl(exchange, null);
			if (aggregatedMplPart != null) {
				// Camel's completion reason, stored as is, even when null.
				String completedBy = exchange.getProperty("CamelAggregatedCompletedBy", String.class);
				MplUtil mplUtil = MplUtil.getInstance();
				
				mplUtil.storeOnCurrentPartAndRoot(aggregatedMplPart,
						TypedMessageProcessingLogKeys.TK_AGGREGATE_COMPLETED_BY, completedBy);
				// push the MPL property stash into the mpl
				MplAggregateProperties.doOnCompletion(aggregatedMplPart, exchange);

				// Puts the aggregated MPL on the completed exchange and sets the done flag back to
				// FALSE, reversing the TRUE set in afterAggregation.
				mplUtil.setMessageProcessingLog(exchange, aggregatedMplPart);
				aggregatedMplPart.putControlData(TypedMplControlDataKeys.TK_CAMEL_EXCHANGE_PROCESSING_DONE, Boolean.FALSE);
				
				// Reads the same property again; only completion by predicate is checked for a
				// single-message aggregate.
				boolean completedByPredicate = "predicate".equals(exchange.getProperty("CamelAggregatedCompletedBy", String.class));
				if (completedByPredicate) {
					// Defaults to 0 when the size property is missing, so the redelivery header is
					// not touched.
					Integer aggregatedSize = exchange.getProperty("CamelAggregatedSize", Integer.valueOf(0), Integer.class);
					
					// With exactly one aggregated exchange and an in message, redelivery is
					// switched off through a header.
					if (aggregatedSize.intValue() == 1 && exchange.getIn() != null) {
						// only a single exchange was aggregated, so no redelivery is used for it
						exchange.getIn().setHeader("SAP_UseRedelivery", false);
					}
				}
				
				mplUtil.markAsAggregatedExchange(exchange);
			}

			// restore the passport stored at the start of the aggregation
			PassportUtils.restorePassportAfterCompletedAggregation(exchange);
		}
	}

	/**
	 * Requires a non-null exchange.
	 */
	private boolean isFirstAggregation(final Exchange exchange) {
		Integer aggregatedSize = exchange.getProperty(Exchange.AGGREGATED_SIZE, Integer.class);
		return aggregatedSize == null ? true : aggregatedSize.intValue() == 0;
	}

	private boolean isOngoingAggregation(final Exchange oldExchange,
			Exchange newExchange) {
		// True for every message after the first, when both the aggregate and the new exchange
		// exist.
		return oldExchange != null && newExchange != null;
	}
	
	/**
	 * Returns null when the new exchange carries no MPL, which makes afterAggregation skip
	 * publishing.
	 */
	private MessageProcessingLogPart initAggregatedMpl(
			final Exchange oldExchange, final Exchange newExchange) {
		MessageProcessingLogPart aggregatedMplPart = null;

		MessageProcessingLogPart incomingMplPart = MplAccessor.getInstance()
				.getMessageProcessingLog(newExchange);
		if (incomingMplPart != null) {
			aggregatedMplPart = createInitialAggregatedMpl(oldExchange,
					newExchange);
			updateMplCorrelation(incomingMplPart, aggregatedMplPart);
			updateMplModelStepId(incomingMplPart, aggregatedMplPart);
		} 

		return aggregatedMplPart;
	}	

	/**
	 * The source property is set only when the exchange has an in message.
	 */
	private void initAggregatedExchange(Exchange oldExchange) {
		if (oldExchange.getIn() != null) {
			oldExchange.setProperty("SAP_MessageSource", "Aggregator");
		}
	}
	
	private MessageProcessingLogPart createInitialAggregatedMpl(
			final Exchange oldExchange, final Exchange newExchange) {
		
		MplConfiguration mplConfiguration = getMplConfiguration(newExchange);

		// Drops the MPL id the exchange already carries, as property and header, before a root is
		// created with a null GUID.
		oldExchange.removeProperty("SAP_MessageProcessingLogID");
		oldExchange.getIn().removeHeader("SAP_MessageProcessingLogID");
		MessageProcessingLogPart aggregatedMplPart = createAggregatedMessageProcessingLog(
				oldExchange, mplConfiguration, null);
		
		initAggregatedMplProperties(oldExchange, aggregatedMplPart);
		
		return aggregatedMplPart;
	}

	private void initAggregatedMplProperties(Exchange oldExchange, MessageProcessingLogPart aggregatedMplPart) {
		initCorrelationIdOnMpl(oldExchange, aggregatedMplPart);
	}

	private void initCorrelationIdOnMpl(Exchange oldExchange, MessageProcessingLogPart aggregatedMplPart) {
		// The correlation header may be absent; the value is stored on part and root as read, null
		// included.
		String correlationId = oldExchange.getIn().getHeader(HEADER_SAP_CORRELATION_VALUE, String.class);
		
		MplUtil.getInstance().storeOnCurrentPartAndRoot(aggregatedMplPart, 
				TypedMessageProcessingLogKeys.TK_AGGREGATE_CORRELATION_ID, correlationId);
	}	

	private void updateAggregatedMpl(
			final Exchange oldExchange, 
			final MessageProcessingLogPart aggregatedMplPart) {
		if (aggregatedMplPart != null) {
			// A received-last-message header of 0 is treated as unset and not stored.
			updateMplWithHeader(oldExchange, HEADER_SAP_AGGREGATION_RECEIVED_LAST_MESSAGE, 
					aggregatedMplPart, TypedMessageProcessingLogKeys.TK_LAST_MESSAGE_NUMBER, 0);
			updateReceivedSequenceNumbers(oldExchange, aggregatedMplPart);
		}
	}
	
	private void updateMplCorrelation(MessageProcessingLogPart incomingMplPart,
			MessageProcessingLogPart aggregatedMplPart) {
		if (incomingMplPart != null && aggregatedMplPart != null) {
			String aggregatedMplGuid = aggregatedMplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
			// The successor set is created on first use and stored on the incoming root; being a
			// set, the same GUID added twice is kept once.
			Set<String> localSuccessors = incomingMplPart.getRoot().get(
					TypedMessageProcessingLogKeys.TK_LOCAL_SUCCESSOR_IDS);
			if (localSuccessors == null) {
				localSuccessors = new HashSet<String>();
				incomingMplPart.getRoot().put(
						TypedMessageProcessingLogKeys.TK_LOCAL_SUCCESSOR_IDS, localSuccessors);
			}
			localSuccessors.add(aggregatedMplGuid);
		}
	}	
	
	private void updateMplModelStepId(MessageProcessingLogPart incomingMplPart,
			MessageProcessingLogPart aggregatedMplPart) {
		if (incomingMplPart != null && aggregatedMplPart != null) {
			// Copies the step id even when the incoming part has none.
			aggregatedMplPart.put(
					TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID,
					incomingMplPart.get(TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID));
		}
	}	
	
	private void updateReceivedSequenceNumbers(final Exchange oldExchange, final MessageProcessingLogPart aggregatedMplPart) {
		Message inMessage = oldExchange.getIn();

		// update received sequence numbers
		List<Integer> receivedSeqNumbers = inMessage.getHeader(
				HEADER_SAP_AGGREGATION_RECEIVED_SEQUENCE_NUMBERS, List.class);

		// Groups runs of consecutive numbers: [1,2,3,5,7,8] gives "[1-3][5][7,8]". Order is taken
		// as given, so [3,3] gives "[3][3]".
		if (CollectionTools.hasContent(receivedSeqNumbers)) {
			StringBuilder intervals = new StringBuilder();
			List<Integer> sequenceInterval = new ArrayList<Integer>();

			for (int i = 0; i < receivedSeqNumbers.size(); i++) {
				Integer currentSeqNumber = receivedSeqNumbers.get(i);
				sequenceInterval.add(currentSeqNumber);

				if (isLastMemberInInterval(receivedSeqNumbers, i)) {
					closeInterval(sequenceInterval, intervals);
					sequenceInterval.clear();
				}
			}

			String intervalsStr = intervals.toString();
			updateProperty(aggregatedMplPart, TypedMessageProcessingLogKeys.TK_RECEIVED_SEQUENCE_NUMBERS, intervalsStr);
		}
	}

	/**
	 * One member gives "[n]", two give "[a,b]", three or more give "[first-last]" with the inner
	 * members left out.
	 */
	private void closeInterval(List<Integer> sequenceInterval,
			StringBuilder intervals) {
		final StringBuilder interval = new StringBuilder();
		interval.append("[");
		interval.append(CollectionTools.firstOf(sequenceInterval));
		int size = sequenceInterval.size();
		if (size > 1) {
			if (size == 2) {
				interval.append(",");
			} else {
				interval.append("-");
			}
			interval.append(sequenceInterval.get(size - 1));
		}
		interval.append("]");
		intervals.append(interval.toString());
	}

	/**
	 * The list end always closes a run; otherwise the run goes on only when the next number is
	 * exactly one higher.
	 */
	private boolean isLastMemberInInterval(List<Integer> receivedSeqNumbers, int i) {
		if (i == receivedSeqNumbers.size() - 1) { // end of list
			return true;
		} else {
			int currentSeqNumber = receivedSeqNumbers.get(i);
			int nextSeqNumber = receivedSeqNumbers.get(i + 1);
			if (nextSeqNumber - currentSeqNumber == 1) {
				return false;
			} else {
				return true;
			}
		}		
	}

	/**
	 * Reads the header converted to the key's type; a missing or unconvertible (null) value is
	 * skipped.
	 */
	private <T> void updateMplWithHeader(Exchange exchange,
			String headerName, MessageProcessingLogPart mplPart, TypedMessageProcessingLogKey<T> key) {
	
		T value = exchange.getIn().getHeader(headerName, key.getType());
		if (value != null) {
			MplUtil.getInstance().storeOnCurrentPartAndRoot(mplPart, key, value);
		}
	}
	
	/**
	 * Like the variant above, but a value equal to ignorableDefault is also skipped.
	 */
	private <T> void updateMplWithHeader(Exchange exchange,
			String headerName, MessageProcessingLogPart mplPart, TypedMessageProcessingLogKey<T> key, T ignorableDefault) {
	
		T value = exchange.getIn().getHeader(headerName, key.getType());
		if (value != null && !value.equals(ignorableDefault)) {
			MplUtil.getInstance().storeOnCurrentPartAndRoot(mplPart, key, value);
		}
	}	

	private <T> void updateProperty(MessageProcessingLogPart aggregatedMplPart,
			TypedMessageProcessingLogKey<T> key, T value) {
		MplUtil.getInstance().storeOnCurrentPartAndRoot(aggregatedMplPart, key, value);
	}

	/**
	 * Prefers the MPL on the aggregate exchange; failing that, it rebuilds one under the stored
	 * GUID so the root keeps its identity, then restores stashed values. Returns null when neither
	 * exists. newExchange may be null, giving a null configuration.
	 */
	MessageProcessingLogPart grantAggregatedMpl(final Exchange oldExchange, final Exchange newExchange) {

		MessageProcessingLogPart aggregatedMplPart = MplAccessor.getInstance()
				.getMessageProcessingLog(oldExchange);
		if (aggregatedMplPart == null) {
			String aggregatedMplGuid = oldExchange.getProperty(
					"SAP_MessageProcessingLogID", String.class);
			if (aggregatedMplGuid != null) {
				MplConfiguration mplConfiguration = getMplConfiguration(newExchange);
				aggregatedMplPart = createAggregatedMessageProcessingLog(
						oldExchange, mplConfiguration, aggregatedMplGuid);

				// restore the stashed properties into the recreated MPL
				MplAggregateProperties.restoreMpl(aggregatedMplPart, oldExchange);
			}
		}

		return aggregatedMplPart;
	}

	/**
	 * Builds a root and a child part, names the child by whether AGGREGATED_SIZE is set, and puts
	 * the child on the exchange so later lookups find it.
	 */
	private MessageProcessingLogPart createAggregatedMessageProcessingLog(
			final Exchange oldExchange, final MplConfiguration mplConfiguration, final String aggregatedMplGuid) {

		MessageProcessingLogPart rootMpl = MplUtil.getInstance().createRootMpl(
				oldExchange, this.mplSink, mplConfiguration, null, new Date(), aggregatedMplGuid);

		MessageProcessingLogPart aggregatedMplPart = MessageProcessingLogTools.createChildMpl(
				rootMpl, new Date());

		String description = null;
		Integer aggregatedSize = oldExchange.getProperty(
				Exchange.AGGREGATED_SIZE, Integer.class);
		// A missing size means the aggregate is new: "started"; any size, 0 included, means
		// "continued".
		if (aggregatedSize == null) {
			description = Messages.AggregationStarted;
		} else {
			description = Messages.AggregationContinued;
		}
		aggregatedMplPart.setName(description);
		aggregatedMplPart.put(TypedMessageProcessingLogKeys.TK_STEP_LABEL,
				description);

		MplUtil.getInstance().setMessageProcessingLog(oldExchange,
				aggregatedMplPart);
		
		// set context data
        aggregatedMplPart.getRoot().put(TypedMessageProcessingLogKeys.TK_CONTEXT_NAME, oldExchange.getContext().getName());		

		return aggregatedMplPart;
	}

	/**
	 * Null when the exchange is null or has no MPL; static so MplAggregateProperties can read the
	 * configuration too.
	 */
	static MplConfiguration getMplConfiguration(final Exchange exchange) {
		MplConfiguration mplConfiguration = null;
		if (exchange != null) {
			MessageProcessingLogPart incomingMplPart = MplAccessor
					.getInstance().getMessageProcessingLog(exchange);
			if (incomingMplPart != null) {
				
				mplConfiguration = incomingMplPart
						.getControlData(TypedAgentMplKeys.TK_CONFIGURATION);
			}
		}
		return mplConfiguration;
	}

	/**
	 * Clears the field only for the sink currently held, so unbinding an old sink after a new one
	 * is bound keeps the new one.
	 */
	protected void unbindMplSink(MessageProcessingLogSink sink) {
		if (this.mplSink == sink) {
			this.mplSink = null;
		}
	}
}
