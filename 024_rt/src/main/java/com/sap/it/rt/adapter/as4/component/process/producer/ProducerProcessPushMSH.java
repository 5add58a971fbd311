/*
 * Pushes the exchange body to a partner through the sending handler and returns the SOAP response
 * bytes. The process method first checks that the handler is bound and runs the input validator.
 * It then fills the extra headers and the compression flag into the config before sending.
 * Response headers reach the exchange whether or not the send succeeds. Stored per-MPL data is
 * cleared and the request is logged only after success. Checked failures are wrapped in
 * AS4ProcessorException.
 */
package com.sap.it.rt.adapter.as4.component.process.producer;

import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.rt.adapter.as4.component.InputValidator;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.exception.AS4ProcessorException;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.lc.api.ISendingMSH;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.soap.SOAPMessage;

import org.apache.camel.Exchange;

/**
 * Push Process flow in MSH Producer
 * 
 */
public class ProducerProcessPushMSH extends ProducerProcessMSH implements IProcessor {
	final private Exchange exchange;
	private AdapterMessageLog messageLog;
	private AS4ReceiverConfig as4Config;
	private AS4Response as4Response;
	private String payloadCompression;

	public ProducerProcessPushMSH(Exchange exchange, AdapterMessageLog messageLog, AS4ReceiverConfig as4Config,
		AS4Response as4Response, String payloadCompression) {
		super(exchange, messageLog);
		this.exchange = exchange;
		this.messageLog = messageLog;
		this.as4Config = as4Config;
		this.as4Response = as4Response;
		this.payloadCompression = payloadCompression;
	}

	@Override
	public byte[] process() throws AS4ProcessorException {

		try {
			// Looked up first, so an unbound handler fails before validation or any change to the
			// config.
			ISendingMSH sendingMSH = getSendingMSH();
			InputValidator validator = new InputValidator(as4Config);
			validator.validate();
			addAdditionalHttpHeaders(exchange, as4Config);
			updateIfPayloadAlreadyCompressed(as4Config, messageLog, payloadCompression);
			sendMessage(sendingMSH);
			// Reached only when the send returned normally.
			removeStoragedParamsWhenSuccess(as4Config);
			byte[] response = as4Response.getSoapMessage();
			mplUpdater.logRequest(as4Response.getRequestMessage(), as4Config.getEndpointUrl());
			return response;
		} catch (AS4Exception | IOException | AS4MessageStoreException e) {
			throw new AS4ProcessorException(e);
		}

	}

	private void sendMessage(ISendingMSH sendingMSH) throws AS4Exception, IOException {
		try {
			List<InputStream> streams = createStreamFromExchangeIn();
			sendingMSH.push(streams, as4Config, as4Response, exchange);
		} catch (Exception e) {
			// Logs the request if the handler built one before failing, then rethrows the caught
			// exception.
			SOAPMessage requestMessage = as4Response.getRequestMessage();
			if(requestMessage != null)
				mplUpdater.logRequest(requestMessage, as4Config.getEndpointUrl());
			throw e;
		} finally {
			// Copies SAP response headers on both success and failure.
			dumpResponseHeadersToExchange(as4Response.getResponseHeaders(), exchange);
		}

	}

	private List<InputStream> createStreamFromExchangeIn() throws AS4Exception, IOException {
		// A body that Camel cannot convert to a stream comes back as null and is rejected as an
		// empty payload.
		InputStream inp = exchange.getIn().getBody(InputStream.class);
		if (inp == null)
			throw new AS4Exception("Input Payload is Empty!");
		List<InputStream> streams = new ArrayList<>();
		// mark the start of the payload and rewind to it before handing it over
		inp.mark(0);
		streams.add(inp);
		// With no bytes read since the mark, reset returns to the start of the payload. A stream
		// without mark support can throw IOException here, which process wraps.
		streams.get(0).reset();
		return streams;
	}

	
}
