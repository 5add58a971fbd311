/*
 * Handles an AS4 pull request on the sender side. process() runs the base setup for PULL, and if
 * no ebMS error was collected it builds the pull config and tracer. The sending MSH then answers
 * the pull, the Camel exchange produces the payload, and the responding MSH wraps that payload
 * into the SOAP response. If an error is collected at any point, an ebMS error signal with status
 * 500 is written instead. Exceptions fail the message log and are rethrown as
 * AS4ProcessorException, and the log is closed in finally whenever one exists.
 */
package com.sap.it.rt.adapter.as4.servlet.process;

import com.sap.it.api.asdk.exception.KeystoreException;
import com.sap.it.api.pd.exception.PartnerDirectoryException;
import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;
import com.sap.it.rt.adapter.as4.component.SenderConfigConstructor;
import com.sap.it.rt.adapter.as4.correlation.CorrelationService;
import com.sap.it.rt.adapter.as4.correlation.CorrelationService.AdapterType;
import com.sap.it.rt.adapter.as4.exception.AS4ProcessorException;
import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.response.DelegatorResponse;
import com.sap.it.rt.adapter.as4.response.ResponseUpdator;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.adapter.as4.tracer.AS4MessageTracer;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4ResponseHandlePull;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelegatorProcessPullMSH extends DelegatorProcessMSH implements IProcessor {
	private static final Logger logger = LoggerFactory.getLogger(DelegatorProcessPullMSH.class);

	/**
	 * Created once, in initProcessObject, after the AS4 message is parsed, because it needs the
	 * message ID.
	 */
	private AS4MessageTracer as4Tracer = null;

	public DelegatorProcessPullMSH(DelegatorResponse delegatorResponse, Exchange camelExchange,
			AS4ClientConsumer consumer, byte[] message, HttpServletResponse response) {
		super(delegatorResponse, camelExchange, consumer, message, response);
	}

	@Override
	public void process() throws AS4ProcessorException, AS4Exception {
		try {
			constructRequiredObject(AS4MessageType.PULL);
		
			if(!errorHandler.hasError()){
				initProcessObject();
				getTraceHelper().writeTraceStartProcessMessage(this.as4Tracer, getMessage());
				handlePullMessage();
			}
			// A separate check rather than an else, so errors collected inside handlePullMessage
			// also produce the error signal.
			if (errorHandler.hasError()) {
				processEbmsError(respondingMSH, "AS4 Pull Request Message Process Failed", this.messageLogWithStatus, errorHandler);
			}
			// Runs on both the success and the error path, copying whatever the DelegatorResponse
			// holds into the servlet response.
			ResponseUpdator responseUpdator = new ResponseUpdator(getDelegatorResponse());
			responseUpdator.update(getResponse());
		} catch (Exception e) {
			handleException(as4Message, messageLogWithStatus, e);
			throw new AS4ProcessorException(e);
		} finally {
			if (this.messageLogWithStatus != null) {
				logger.debug("Closing the message log in AS4 Sender");
				this.messageLogWithStatus.close();
			}
		}
	}

	private void handlePullMessage() throws Exception {
		// Saved before the exchange is processed and set back afterwards, so the correlation
		// stored below runs with the incoming request's value.
		String originalCorrelationId = (String) getCamelExchange().getIn().getHeader("SAP_MplCorrelationId");

		// The MSH may return a different message and error handler; both fields are replaced so
		// later checks see its results.
		AS4ResponseHandlePull handlePullResponse = sendingMSH.handlePull(as4Message, as4Config, errorHandler);
		as4Message = handlePullResponse.getAs4Message();
		errorHandler = handlePullResponse.getErrorHandler();

		if (!errorHandler.hasError()) {
			InputStream payloadResponseAsInputStream = getProcessExchangeHelper().processPullExchange(getCamelExchange(), as4Message, errorHandler);
			if (!errorHandler.hasError()) {
				// The payload is read once, for the trace and for the response.
				byte[] payload = AS4Util.getBytesFromStream(payloadResponseAsInputStream);
				getTraceHelper().writeTraceSenderPullResponseAfterProcessExchange(this.as4Tracer, payload);
				
				List<InputStream> streams = new ArrayList<>();
				streams.add(new ByteArrayInputStream(payload));
				// refresh as4Config from the processed exchange
				updateAS4ConfigFromExchange();

				SOAPMessage soapResponse = respondingMSH.handlePullResponse(streams, as4Config, as4Message.getRefMessageId());

				getCamelExchange().getIn().setHeader("SAP_MplCorrelationId", originalCorrelationId);

				CorrelationService correlation = new CorrelationService(getCamelExchange());

				// The response's message ID is read as a PUSH message, and a correlation is stored
				// under it with the current log, so a later message that references this ID finds
				// it.
				correlation.storeCorrelation(AS4Util.getMessageIdFromMessage(AS4Util.getSoapBodyWithoutAttachment(soapResponse), AS4MessageType.PUSH), getMessageLogWithStatus(), AdapterType.SENDER); 

				getDelegatorResponse().setResponseResult(AS4Util.getBytesFromMessage(soapResponse));

				getDelegatorResponse().setHttpStatusResponse(HttpServletResponse.SC_OK);

				updateResponseHeaders(soapResponse);
			}
		}

	}

	/**
	 * A fresh config builder over the current exchange updates the existing config, and the result
	 * replaces the field.
	 */
	private void updateAS4ConfigFromExchange() throws PartnerDirectoryException, AS4Exception, KeystoreException {
		SenderConfigConstructor constructor = new SenderConfigConstructor(getConsumer().getEndpoint(), getCamelExchange(), getLogHelper().getAdapterMessageLog(getCamelExchange(), as4Message.getMessageId()), as4Message);
		this.as4Config = constructor.updateAS4ConfigFromExchange(as4Config);
	}

	private void initProcessObject() throws AS4Exception, PartnerDirectoryException, KeystoreException, CertificateException {
		// Replaces the empty-ID handler from the base setup; this is only reached when no error
		// was collected yet, so nothing is lost.
		this.errorHandler = new DefaultEbmsErrorHandler(as4Message.getMessageId());
		as4Config = getAS4Config(getCamelExchange(), as4Message.getMessageId(), AS4MessageType.PULL);

		if(as4Tracer == null ) {
			as4Tracer = new AS4MessageTracer(getLogHelper().getAdapterMessageLogFactory(getCamelExchange()), as4Message.getMessageId(), getCamelExchange()); // should be after creating AS4 Message 
		}

	}

	/**
	 * Headers with the same name collapse to the last value seen, because each put on the HashMap
	 * overwrites the earlier one.
	 */
	private void updateResponseHeaders(SOAPMessage soapResponse) {
		MimeHeaders hdrs = soapResponse.getMimeHeaders();
		Map<String, String> headers = new HashMap<>();
		for (Iterator i = hdrs.getAllHeaders(); i.hasNext();) {
			MimeHeader header = (MimeHeader) i.next();
			headers.put(header.getName(), header.getValue());

			logger.debug("Mime header: Key = {} - Value = {}", header.getName(), header.getValue());
		}
		getDelegatorResponse().setResponseHeaders(headers);
	}
	
}
