/*
 * Shared helpers for the push and pull producer flows of an AS4 message handler. Subclasses call
 * them around one exchange: they copy selected request headers into the receiver config, look up
 * the bound sending or responding handler, clear stored per-MPL data after success, and copy
 * response headers back to the exchange. The MPLUpdater built in the constructor is the state the
 * subclasses share for logging requests.
 */
package com.sap.it.rt.adapter.as4.component.process.producer;

import com.sap.it.api.msglog.MessageLog;
import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.rt.adapter.as4.component.MPLUpdater;
import com.sap.it.rt.adapter.as4.datastore.MessageStore;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.handler.RespondingMSHBinder;
import com.sap.it.rt.adapter.as4.handler.SendingMSHBinder;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.lc.api.IRespondingMSH;
import com.sap.it.rt.as4.lc.api.ISendingMSH;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProducerProcessMSH {
	private static final Logger log = LoggerFactory.getLogger(ProducerProcessMSH.class);
	/**
	 * Built once per instance from the exchange and message log; subclasses use it to log a SOAP
	 * request against a target URL.
	 */
	protected MPLUpdater mplUpdater;

	public ProducerProcessMSH(Exchange exchange, AdapterMessageLog messageLog) {
		mplUpdater = new MPLUpdater(exchange, messageLog);
	}

	protected void addAdditionalHttpHeaders(Exchange exchange, AS4ReceiverConfig as4Config) {
		// Replaces the config's additional request headers with a fresh map on each call. Only
		// SAP-PASSPORT and SAP-SERVER are copied, and any header missing from the exchange is left
		// out, so an exchange with neither header yields an empty map. Each value becomes a
		// one-element list.
		Map<String, List<String>> requestHeaders = new HashMap<String, List<String>>();
		String[] concernedHeaders = { "SAP-PASSPORT", "SAP-SERVER"};
		for (String cHeader : concernedHeaders) {
			String headerValueFromExchange =	 (String) exchange.getIn().getHeader(cHeader);
			if (headerValueFromExchange != null)
				requestHeaders.put(cHeader, Arrays.asList(headerValueFromExchange));
		}
		as4Config.setAdditionalRequestHeaders(requestHeaders);
	}

	protected void updateIfPayloadAlreadyCompressed(AS4ReceiverConfig config, MessageLog messageLog,
		String payloadCompression) {
		// Only a value equal to "true", in any letter case, marks the payload as already
		// compressed and records it in the message log; any other value, or null, leaves the
		// config untouched.
		if (payloadCompression != null && "true".equalsIgnoreCase(payloadCompression)) {
			messageLog.setStringProperty("Payload_Compression", payloadCompression + " (Read from Message Header)");
			config.setPayloadCompressed(true);
		}
	}

	protected ISendingMSH getSendingMSH() throws AS4Exception {
		ISendingMSH sendingMSH = SendingMSHBinder.getSendingMSH();
		// The binder returns null when no handler is bound. That case becomes an AS4Exception,
		// which the subclasses wrap in AS4ProcessorException.
		if (sendingMSH == null) {
			log.error("SendingMSH is not bound!");
			throw new AS4Exception("SendingMSH is not bound");
		}
		return sendingMSH;
	}

	protected IRespondingMSH getRespondingMSH() throws AS4Exception {
		IRespondingMSH respondingMSH = RespondingMSHBinder.getRespondingMSH();
		if (respondingMSH == null) {
			log.error("RespondingMSH is not bound!");
			throw new AS4Exception("RespondingMSH is not bound");
		}
		return respondingMSH;
	}

	protected void removeStoragedParamsWhenSuccess(AS4ReceiverConfig config) throws AS4MessageStoreException {
		// Stored data is removed only for the exact, case-sensitive quality of service
		// "AtLeastOnce"; any other value skips removal.
		if ("AtLeastOnce".equals(config.getQualityOfService())) {
			MessageStore.removeConversationByMPLId(config.getMplId());
			MessageStore.removeMessageIdByMPLId(config.getMplId());
			MessageStore.removeTimestampByMPLId(config.getMplId());
		}
	}

	/**
	 * dump response headers with name start with "SAP" into exchange.
	 * 
	 * @param responseHeaders
	 * @param exchange
	 */
	protected void dumpResponseHeadersToExchange(Map<String, List<String>> responseHeaders, Exchange exchange) {
		if (responseHeaders != null) {
			for (String key : responseHeaders.keySet()) {
				// The prefix test is case-sensitive: "SAP-PASSPORT" is copied, "sap-passport" is
				// not.
				if (key != null && key.startsWith("SAP")) {
					List<String> responseHeaderValue = responseHeaders.get(key);
					if(responseHeaderValue != null){
						// A single value is stored as a plain String; any other count, including
						// an empty list, is stored as the whole list.
						if (responseHeaderValue.size() == 1)
							exchange.getIn().setHeader(key, responseHeaders.get(key).get(0));
						else
							exchange.getIn().setHeader(key, responseHeaders.get(key));
					}
				}

			}
		}
	}

}
