package com.sap.it.op.agent.collector.camel.util.impl;

import com.sap.it.op.agent.collector.camel.ErrorStepIdUtil;
import com.sap.it.op.agent.mpl.MonitoringHeaders;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.camel.Exchange;
import org.apache.camel.Message;

public class MonitoringPropertiesTools {

	public static <T> T getProperty(Exchange exchange,
			TypedMessageProcessingLogKey<T> messageProcessingLogKey) {
		Map<TypedMessageProcessingLogKey<?>, Object> monitoringProperties = grantMonitoringProperties(exchange);
		return (T) monitoringProperties.get(messageProcessingLogKey);

	}

	public static <T> void setProperty(Exchange exchange,
			TypedMessageProcessingLogKey<T> messageProcessingLogKey, T value) {
		Map<TypedMessageProcessingLogKey<?>, Object> monitoringProperties = grantMonitoringProperties(exchange);
		monitoringProperties.put(messageProcessingLogKey, value);
	}

	private static Map<TypedMessageProcessingLogKey<?>, Object> grantMonitoringProperties(
			Exchange exchange) {
		// The map lives in one exchange property and is keyed by the exchange id it was created
		// for.
		Map<TypedMessageProcessingLogKey<?>, Object> monitoringProperties = (Map) exchange
				.getProperty("SAP_MonitoringStateProperties");
		if (monitoringProperties == null) {
			monitoringProperties = new ConcurrentHashMap<TypedMessageProcessingLogKey<?>, Object>();
			exchange.setProperty("SAP_MonitoringStateProperties",
					monitoringProperties);
			// remember the exchange id for which the map with properties has
			// been created
			monitoringProperties.put(TypedMessageProcessingLogKeys.TK_EXCHANGE_ID,
							exchange.getExchangeId());
		}
		// check whether properties map belongs to the exchange or whether we are already in a
		// new exchange
		else if (!exchange.getExchangeId().equals(
				monitoringProperties.get(TypedMessageProcessingLogKeys.TK_EXCHANGE_ID))) {
			// create a new map and put the so far known properties into the new map (for inheritance)
			Map<TypedMessageProcessingLogKey<?>, Object> newMonitoringProperties = new ConcurrentHashMap<TypedMessageProcessingLogKey<?>, Object>();
			// A copied exchange still carries the parent's map; copying it gives the new exchange
			// the inherited values while later writes stay apart from the parent.
			newMonitoringProperties.putAll(monitoringProperties);
			// the current exchange id must not be overwritten by the inherited one
			newMonitoringProperties.put(
					TypedMessageProcessingLogKeys.TK_EXCHANGE_ID,
					exchange.getExchangeId());
			// The copy replaces the property, so the parent's map is never changed through this
			// exchange.
			exchange.setProperty("SAP_MonitoringStateProperties",
					newMonitoringProperties);
			monitoringProperties = newMonitoringProperties;
		}
		return monitoringProperties;
	}

	public static void removeHeadersForLocalProperties(Exchange exchange) {
		Message message = exchange.getIn();
		if (message != null) {
			message.removeHeader("SAPProperty_SAP_MonitoringStateProperties");
			ErrorStepIdUtil.removeErrorStepIdHeader(message);
		}
	}

	public static void removeMonitoringHeaders(Exchange exchange) {
		Message message = exchange.getIn();
		Set<String> mhs = new HashSet<String>();
		if (message != null) {
			// With no in message nothing is removed.
			mhs = MonitoringHeaders.listRuntimeHeaders();
			for (String mh : mhs) {
				message.removeHeader(mh);
			}
		}
	}

}
