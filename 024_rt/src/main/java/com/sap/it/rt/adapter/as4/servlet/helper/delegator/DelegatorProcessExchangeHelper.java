/*
 * Hands a received AS4 message to the client consumer's Camel route in one of three forms: a
 * pushed user message, a receipt or a pull request. Each public method first writes properties and
 * the body onto the exchange, then runs the consumer's processor. Push and pull then rethrow any
 * exception recorded on the exchange. The push path stores the prepared receipt as a property and
 * returns that property, as the route left it, as its result. The pull path returns the route's
 * body as a stream. Payload tracing goes through DelegatorTraceHelper.
 */
package com.sap.it.rt.adapter.as4.servlet.helper.delegator;

import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;
import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.exception.AS4DelegatorException;
import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.tracer.AS4MessageTraceInfo;
import com.sap.it.rt.adapter.as4.tracer.AS4MessageTracer;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;
import javax.xml.stream.XMLStreamException;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelegatorProcessExchangeHelper {
	private static final Logger logger = LoggerFactory.getLogger(DelegatorProcessExchangeHelper.class);

	/**
	 * These are exchange property names read by the route; the receipt property is both written
	 * before processing and read back after it.
	 */
	private static final String SAP_AS4_RECEIPT = "SAP_AS4_RECEIPT";
	private static final String SAP_AS4_PULL_REFTOMESSAGEID = "SAP_AS4_Pull_RefToMessageId";
	private static final String SAP_AS4_RECEIPT_REFTOMESSAGEID = "SAP_AS4_Receipt_RefToMessageId";
	private static final String SAP_AS4_PULL_REQUEST = "SAP_AS4_Pull_Request";

	private final AS4ClientConsumer consumer;
	private final DelegatorTraceHelper traceHelper;

	public DelegatorProcessExchangeHelper(AS4ClientConsumer consumer,
			DelegatorTraceHelper traceHelper) {
		this.consumer = consumer;
		this.traceHelper = traceHelper;
	}

	public byte[] processPushExchange(Exchange camelExchange, AS4Message as4Message,
			AS4MessageTracer as4Tracer, byte[] receipt) throws Exception {
		camelExchangeHandlePush(camelExchange, as4Message, as4Tracer, receipt);
		consumer.getProcessor().process(camelExchange);
		// Processing failures can be recorded on the exchange instead of thrown by process, so
		// they are checked here and rethrown to the caller.
		Exception exception = camelExchange.getException();
		if (exception != null) {
			logger.error("Error while processing the exchange", exception);
			throw exception;
		}
		// The result is whatever the receipt property holds after the route ran, encoded as UTF-8,
		// so the property must still hold a String at this point.
		return ((String) camelExchange.getProperties().get(SAP_AS4_RECEIPT)).getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Unlike push and pull, this method does not check the exchange for an exception after
	 * processing, so only what the processor throws reaches the caller.
	 */
	public void processReceiptExchange(Exchange camelExchange, AS4Message as4Message) throws Exception {
		camelExchange.getProperties().put(SAP_AS4_RECEIPT_REFTOMESSAGEID, as4Message.getRefMessageId());
		camelExchange.getIn().setBody(new String(as4Message.getSoapPart(), StandardCharsets.UTF_8));
		consumer.getProcessor().process(camelExchange);
	}

	public InputStream processPullExchange(Exchange camelExchange, AS4Message as4Message,
			DefaultEbmsErrorHandler errorHandler) throws Exception {
		camelExchangeHandlePull(camelExchange, as4Message);
		consumer.getProcessor().process(camelExchange);
		Exception exception = camelExchange.getException();
		if (exception != null) {
			logger.error("Error while processing the exchange", exception);
			throw exception;
		}
		// An empty pull, where the route left no body convertible to a stream, is reported as an
		// EBMS no-message error and yields null instead of throwing.
		InputStream inp = camelExchange.getIn().getBody(InputStream.class);
		if (inp == null) {
			errorHandler.addEbError(EEbmsError.EBMS_NO_MESSAGE_FOR_PULL_REQUEST);
			return null;
		}
		return inp;
	}

	private void camelExchangeHandlePull(Exchange camelExchange, AS4Message as4Message) {
		// For pulls, the SOAP part goes into a property rather than the body, which leaves the
		// body for the route to fill with the message to return.
		camelExchange.getProperties().put(SAP_AS4_PULL_REFTOMESSAGEID, as4Message.getRefMessageId());
		camelExchange.getProperties().put(SAP_AS4_PULL_REQUEST, new String(as4Message.getSoapPart(), StandardCharsets.UTF_8));
	}

	
	private void camelExchangeHandlePush(Exchange camelExchange, AS4Message as4Message, AS4MessageTracer as4Tracer, byte[] receipt) throws AS4DelegatorException {
		// The receipt is stored before processing so the route can read or replace it;
		// processPushExchange reads it back afterwards.
		camelExchange.getProperties().put(SAP_AS4_RECEIPT, new String(receipt, StandardCharsets.UTF_8));

		// Only the first attachment becomes the body; any further attachments are not passed to
		// the exchange here.
		if (as4Message.getAttachment() != null && !as4Message.getAttachment().isEmpty()) {
			// if attachment exists, payload only set the attachment body
			try {
				if (null != as4Tracer) {
					AS4MessageTraceInfo traceAttachment = traceHelper.getTraceInfoForAttachment(as4Message.getAttachment().get(0), as4Message.getProcessedAttachment());
					as4Tracer.writeTrace(traceAttachment, false);
				}
				// A processed attachment, when present, takes precedence over the raw attachment
				// bytes; the trace helper makes the same choice, so the trace matches the body.
				if (as4Message.getProcessedAttachment() != null) {
					camelExchange.getIn().setBody(as4Message.getProcessedAttachment());
				} else {
					camelExchange.getIn().setBody(as4Message.getAttachment().get(0).getRawContentBytes());
				}

			} catch (SOAPException e) {
				logger.error("Process attachment failed. Detail: {}", e.getMessage());
				throw new AS4DelegatorException(e);
			}
		} else {
			// if there is no attachment, then get the body and set payload
			try {
				// Without attachments, the payload is the content of the SOAP Body element taken
				// from the SOAP part; a null result is still set as the body but is not traced.
				String bodyStr = StaxUtil.getContentOfElement(as4Message.getSoapPart(), "Body");
				if (null != as4Tracer && bodyStr != null) {
					AS4MessageTraceInfo traceMessageBody = traceHelper.getTraceInfoForMessageBody(bodyStr.getBytes(StandardCharsets.UTF_8));
					as4Tracer.writeTrace(traceMessageBody, false);
				}
				camelExchange.getIn().setBody(bodyStr);
			} catch (XMLStreamException | IOException e) {
				throw new AS4DelegatorException("Got error when setting message body to camel exchange.", e);
			}
		}
	}
}
