/*
 * Pulls a message from a partner by reference ID through the responding handler and returns its
 * SOAP bytes, putting the first attachment on the exchange as a zip. Response headers are copied
 * to the exchange whether the pull succeeds or fails, and stored per-MPL data is cleared only
 * after success. When the pull brings an attachment and a receipt is required, a receipt is built
 * from the pulled message and sent back through the sending handler. If building the receipt
 * records errors, an error signal is sent in its place. Checked failures are wrapped in
 * AS4ProcessorException.
 */
package com.sap.it.rt.adapter.as4.component.process.producer;

import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.exception.AS4ProcessorException;
import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.lc.api.CorrelationType;
import com.sap.it.rt.as4.lc.api.IRespondingMSH;
import com.sap.it.rt.as4.lc.api.ISendingMSH;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.model.AS4ResponseError;
import com.sap.it.rt.as4.model.AS4SenderConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.camel.Exchange;

/**
 * Pull Process flow in MSH Producer
 * 
 */
public class ProducerProcessPullMSH extends ProducerProcessMSH implements IProcessor {

	final private Exchange exchange;
	final private AS4ReceiverConfig as4Config;
	final private AS4Response as4Response;
	final private String refMessageId;
	private final AdapterMessageLog messageLog;

	public ProducerProcessPullMSH(Exchange exchange, AdapterMessageLog messageLog, AS4ReceiverConfig as4Config,
		AS4Response as4Response, String refMessageId) {
		super(exchange, messageLog);
		this.messageLog = messageLog;
		this.exchange = exchange;
		this.as4Config = as4Config;
		this.as4Response = as4Response;
		this.refMessageId = refMessageId;
	}

	@Override
	public byte[] process() throws AS4ProcessorException {
		try {
			// A missing or empty reference is rejected before any handler lookup, so nothing is
			// pulled or written to the message log.
			if (refMessageId == null || refMessageId.isEmpty())
				throw new AS4Exception("RefToMessageId is null");
			IRespondingMSH respondingMSH = getRespondingMSH();
			// Set before the pull so the reference appears in the log even when the pull fails.
			messageLog.setStringProperty("RefMessageId", refMessageId);
			addAdditionalHttpHeaders(exchange, as4Config);
			try {
				respondingMSH.pull(refMessageId, CorrelationType.MESSAGE_ID, as4Config, as4Response);
			} catch (Exception e) {
				// The request may not exist if the pull failed before building it, hence the null
				// check; the caught exception is then rethrown unchanged.
				SOAPMessage requestMessage = as4Response.getRequestMessage();
				if(requestMessage != null)
					mplUpdater.logRequest(requestMessage, as4Config.getEndpointUrl());
				throw e;
			} finally {
				// Runs on success and on failure, so partner SAP headers reach the exchange even
				// when the pull throws.
				dumpResponseHeadersToExchange(as4Response.getResponseHeaders(), exchange);
			}

			removeStoragedParamsWhenSuccess(as4Config);

			// On success the request is logged here rather than in the catch block, so it is
			// logged once for either outcome.
			mplUpdater.logRequest(as4Response.getRequestMessage(), as4Config.getEndpointUrl());

			byte[] response;

			// attachment
			if (null != as4Response.getAttachments() && !as4Response.getAttachments().isEmpty()) {
				// only support one file currently
				exchange.getIn().addAttachment("Response.zip",
					new DataHandler(new ByteArrayDataSource(as4Response.getAttachments().get(0),
						"application/zip")));
				// With an attachment the SOAP message bytes are returned, and only in this case
				// can a receipt be sent; the option must equal "required" exactly.
				response = as4Response.getSoapMessage();

				// Signal Response
				if ("required".equals(as4Config.getPullReceiptOption()))
					processSignalForPulledMsg();
			} else {
				// Without attachments no receipt is sent, and the caller gets an empty array
				// rather than null.
				response = new byte[0];
			}

			return response;
		} catch (AS4Exception | IOException | SOAPException | AS4MessageStoreException e) {
			throw new AS4ProcessorException(e);
		}

	}

	private void processSignalForPulledMsg() throws AS4Exception, IOException, SOAPException {
		// The error handler collects errors under the pulled message's ID, so receipt processing
		// and any error signal refer to that message.
		DefaultEbmsErrorHandler errorHandler = new DefaultEbmsErrorHandler(as4Response.getMessageId());

		byte[] soapPart = as4Response.getSoapMessage();
		// The pulled SOAP bytes are wrapped as a PULL message with no attachments. The sender
		// config then takes its signing type, key alias and algorithm from the pull receipt
		// options.
		AS4Message as4Message = new AS4Message(soapPart, null, AS4MessageType.PULL);
		AS4SenderConfig as4SenderConfig = new AS4SenderConfig(null, null);
		as4SenderConfig.setWsSecurityReceiptTypeSender(as4Config.getPullReceiptSignOption());
		as4SenderConfig.setSignAlias4Receipt(as4Config.getPullReceiptPrivateKeyAlias());
		as4SenderConfig.setSignReceiptAlgorithm(as4Config.getPullReceiptSignatureAlgorithm());

		IRespondingMSH respondingMSH = getRespondingMSH();
		// The receipt is generated first and then processed with the signing settings. Both steps
		// share the same error handler.
		byte[] responseSoapMsg = respondingMSH.processReceiptResponse(
				respondingMSH.generateReceipt(as4Message, errorHandler), as4Message, as4SenderConfig, errorHandler);
		// If either step recorded an error, the error signal body replaces the receipt, so only
		// one of the two is sent.
		if (errorHandler.hasError()) {
			AS4ResponseError errorResponse = respondingMSH.createErrorSignal(errorHandler);
			responseSoapMsg = errorResponse.getErrorBody();
		}
		sendSignalForPulledMessage(responseSoapMsg);
	}

	private void sendSignalForPulledMessage(byte[] responseSoapMsg) throws IOException, SOAPException, AS4Exception {
		InputStream is = new ByteArrayInputStream(responseSoapMsg);
		MimeHeaders header = new MimeHeaders();
		// The bytes are parsed as a SOAP 1.2 message, so the content type must match that
		// protocol.
		header.addHeader("content-type", "application/soap+xml");
		SOAPMessage soapMessage = MessageFactory.newInstance("SOAP 1.2 Protocol").createMessage(header,
			is);
		// Logged against the pull receipt target URL, not the endpoint URL used for the pull.
		mplUpdater.logRequest(soapMessage, as4Config.getPullReceiptTargetURL());
		ISendingMSH sendingMSH = getSendingMSH();
		sendingMSH.sendSignalPulledMessage(as4Config, as4Response, soapMessage);
	}
}
