package com.sap.it.op.agent.collector.camel.aggregator.impl;

import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.agent.collector.camel.MplUtil;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.mpl.MplLogLevel;
import com.sap.it.op.agent.spi.mpl.TypedAgentMplKeys;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import org.apache.camel.Exchange;

/**
 * 
 * Methods to support stashing important MPL properties that may be lost in the
 * Exchange due to aggregation and then needs to be pushed back into the MPL.
 *
 *
 */
class MplAggregateProperties {

	/**
	 * Stashes the received sequence numbers of the aggregated
	 * MessageProcessingLog and the MPL configuration of the new Exchange as
	 * properties on the old Exchange.
	 * 
	 * @param mplPart
	 *            The aggregated MessageProcessingLog
	 */
	static void doAfterAggregation(MessageProcessingLogPart mplPart, Exchange oldExchange, Exchange newExchange) {
		stashWithMplKey(oldExchange, TypedMessageProcessingLogKeys.TK_RECEIVED_SEQUENCE_NUMBERS);
		stashMplConfiguration(oldExchange, newExchange);
	}

	/**
	 * Restore stashed MessageProcessingLog properties to this aggregated
	 * MessageProcessingLog.
	 * 
	 * @param mplPart - MessageProcessingLog for the oldExchange
	 */
	static void restoreMpl(MessageProcessingLogPart mplPart, Exchange oldExchange) {
		// re-assign correlation id
		String correlationId = oldExchange.getIn().getHeader("SapCorrelationValue", String.class);		
		MplUtil.getInstance().storeOnCurrentPartAndRoot(mplPart, TypedMessageProcessingLogKeys.TK_AGGREGATE_CORRELATION_ID, correlationId);
		// re-assign aggregation last message value
		int lastMessageNumber = oldExchange.getIn().getHeader("SapAggregationReceivedLastMessage", Integer.valueOf(0), Integer.class);
		// 0 is the default for a missing header and also means unset, so only positive numbers are
		// restored.
		if (lastMessageNumber > 0) {
			MplUtil.getInstance().storeOnCurrentPartAndRoot(mplPart, TypedMessageProcessingLogKeys.TK_LAST_MESSAGE_NUMBER, lastMessageNumber);
		}
		
		// re-assign previously received seq numbers of this aggregation
		MplAggregateProperties.restoreWithMplKey(oldExchange, mplPart, TypedMessageProcessingLogKeys.TK_RECEIVED_SEQUENCE_NUMBERS);		
	}

	/**
	 * Restore stashed properties and the stashed MPL configuration into the
	 * aggregated MessageProcessingLog and remove the stash from the Exchange.
	 */
	static void doOnCompletion(MessageProcessingLogPart mplPart, Exchange oldExchange) {
		MplAggregateProperties.restoreWithMplKey(oldExchange, mplPart, TypedMessageProcessingLogKeys.TK_AGGREGATE_TIMED_OUT_AFTER);

		// These unboxings throw if doAfterAggregation never stashed the flags, so completion
		// relies on a prior stash.
		boolean persistOnlyOnIntermediateError = oldExchange.getProperty("SAP_PersistOnlyOnIntermediateError", Boolean.class);
		boolean isMplActive = oldExchange.getProperty("SAP_IS_MPL_ACTIVE", Boolean.class);

		String mplLogLevelRaw = oldExchange.getProperty("SAP_MessageProcessingLogLevel", String.class);
		MplLogLevel mplLogLevel = null;
		if (mplLogLevelRaw != null) {
			// valueOf throws for any name that is not an MplLogLevel constant. The stored values
			// come from name() in stashMplConfiguration.
			mplLogLevel = MplLogLevel.valueOf(mplLogLevelRaw);
		}
		
		String mplLogLevelReplicationRaw = oldExchange.getProperty("SAP_MessageProcessingLogLevelReplication", String.class);
		MplLogLevel mplLogLevelReplication = null;
		if (mplLogLevelReplicationRaw != null) {
			mplLogLevelReplication = MplLogLevel.valueOf(mplLogLevelReplicationRaw);
		}		
		
		// The configuration is rebuilt from plain stashed values rather than taken from the
		// exchange.
		MplConfiguration mplConfiguration = new MplConfiguration();
		mplConfiguration.setMplActive(isMplActive);
		mplConfiguration.setPersistOnlyOnIntermediateError(persistOnlyOnIntermediateError);
		mplConfiguration.setLogLevelInternal(mplLogLevel);
		mplConfiguration.setLogLevelReplication(mplLogLevelReplication);
		
		mplPart.putControlData(TypedAgentMplKeys.TK_CONFIGURATION,
				mplConfiguration);
		
		// cleanup the properties we stored.
		oldExchange.removeProperty("SAP_PersistOnlyOnIntermediateError");
		oldExchange.removeProperty("SAP_IS_MPL_ACTIVE");
		oldExchange.removeProperty("SAP_PrintStacktraces");
		oldExchange.removeProperty("SAP_MessageProcessingLogLevel");
		oldExchange.removeProperty("SAP_MessageProcessingLogLevelReplication");
		// The property name must match the one built by stashWithMplKey, which is the namespace
		// prefix plus the key name.
		oldExchange.removeProperty(getPropertyNameFromMpl(TypedMessageProcessingLogKeys.TK_RECEIVED_SEQUENCE_NUMBERS.getName()));
	}

	/**
	 * Stash MessageProcessingLog configuration based on the new Exchange
	 */
	protected static void stashMplConfiguration(Exchange oldExchange, Exchange newExchange) {
		MplConfiguration mplConfiguration = MonitoringAggregationStrategyDelegateImpl.getMplConfiguration(newExchange);
		// The configuration fetched here may be null. It is passed through
		// grantLockedMplConfiguration before its getters are called.
		mplConfiguration = MplConfiguration.grantLockedMplConfiguration(mplConfiguration);
		boolean persistOnlyOnIntermediateError = mplConfiguration.getPersistOnlyOnIntermediateError();
		boolean isMplActive = mplConfiguration.isMplActive();
		MplLogLevel mplLogLevel = mplConfiguration.getLogLevelInternal();
		MplLogLevel mplLogLevelReplication = mplConfiguration.getLogLevelReplication();
		
		stash(oldExchange, "SAP_PersistOnlyOnIntermediateError", persistOnlyOnIntermediateError);
		stash(oldExchange, "SAP_IS_MPL_ACTIVE", isMplActive);
		// name() needs non-null levels from the configuration.
		stash(oldExchange, "SAP_MessageProcessingLogLevel", mplLogLevel.name());
		stash(oldExchange, "SAP_MessageProcessingLogLevelReplication", mplLogLevelReplication.name());		
	}

	protected static <T> void stashWithMplKey(Exchange exchange, TypedMessageProcessingLogKey<T> key) {
		// Assumes the exchange already carries an MPL, which afterAggregation ensures before
		// calling this.
		MessageProcessingLogPart mplPart = MplAccessor.getInstance().getMessageProcessingLog(exchange);
		T propertyValue = mplPart.getRoot().get(key);
		String propertyName = getPropertyNameFromMpl(key.getName());
		stash(exchange, propertyName, propertyValue);
	}

	protected static <T> void restoreWithMplKey(Exchange exchange, MessageProcessingLogPart aggregatedMplPart, TypedMessageProcessingLogKey<T> key) {
		String propertyName = getPropertyNameFromMpl(key.getName());
		T propertyValue = exchange.getProperty(propertyName, key.getType());
		if (propertyValue != null) {
			MplUtil.getInstance().storeOnCurrentPartAndRoot(aggregatedMplPart, key, propertyValue);
		}
	}
	
	private static void stash(Exchange exchange, String propertyName, Object propertyValue) {
		exchange.setProperty(propertyName, propertyValue);
	}

	/**
	 * Builds the property name from the namespace prefix and the MPL key name; for example, key
	 * name "X" becomes "SapMplX".
	 */
	protected static String getPropertyNameFromMpl(String mplPropertyName) {
		final StringBuilder propertyNameSb = new StringBuilder(MonitoringAggregationStrategyDelegateImpl.SAP_NAMESPACE);
		propertyNameSb.append(mplPropertyName);
		return propertyNameSb.toString();
	}
}
