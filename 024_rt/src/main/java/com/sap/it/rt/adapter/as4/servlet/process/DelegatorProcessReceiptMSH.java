/*
 * Handles an incoming AS4 receipt addressed to a message this adapter sent earlier. The receipt is
 * parsed, passed to the sending MSH together with the sender's receipt-verification settings, and
 * run through the route. The request is then recorded in the message log, and HTTP 200 or an ebMS
 * error is written back. Unlike push handling, it keeps no duplicate-ID store and writes the HTTP
 * response once, directly.
 */
package com.sap.it.rt.adapter.as4.servlet.process;

import com.sap.it.api.asdk.exception.KeystoreException;
import com.sap.it.api.pd.exception.PartnerDirectoryException;
import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;
import com.sap.it.rt.adapter.as4.component.MPLUpdater;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.exception.AS4ProcessorException;
import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.response.DelegatorResponse;
import com.sap.it.rt.adapter.as4.response.ResponseUpdator;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.adapter.as4.tracer.AS4MessageTracer;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.model.AS4SenderConfig;

import java.security.cert.CertificateException;

import javax.servlet.http.HttpServletResponse;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelegatorProcessReceiptMSH extends DelegatorProcessMSH implements IProcessor {
	
	private static final Logger logger = LoggerFactory.getLogger(DelegatorProcessReceiptMSH.class);
	
	private AS4MessageTracer as4Tracer = null;

	public DelegatorProcessReceiptMSH(DelegatorResponse delegatorResponse, Exchange camelExchange, AS4ClientConsumer consumer,
			byte[] message, HttpServletResponse response) {
		super(delegatorResponse, camelExchange, consumer, message, response);
	}

	/**
	 * The response is written on both the success path and the ebMS-error path. When an exception
	 * occurs, handleException runs and the response update is skipped.
	 */
	@Override
	public void process() throws AS4ProcessorException, AS4Exception {
		try {
			constructRequiredObject(AS4MessageType.RECEIPT);
			if (!errorHandler.hasError()) {
				initProcessObject();
				getTraceHelper().writeTraceStartProcessMessage(as4Tracer, getMessage());
				handleReceiptMessage();
			}
			
			if(errorHandler.hasError()) {
				processEbmsError(respondingMSH, "AS4 Receipt Request Message Process Failed",
						messageLogWithStatus, errorHandler);
			}
			ResponseUpdator responseUpdator = new ResponseUpdator(getDelegatorResponse());
			responseUpdator.update(getResponse());
		} catch (Exception e) {
			handleException(as4Message, messageLogWithStatus, e);
			throw new AS4ProcessorException(e);
		} finally {
			// The same closing rule as for push: the route has processed the receipt, so the log is
			// closed for every quality of service.
			if (messageLogWithStatus != null) {
				logger.debug("Closing the message log in AS4 Sender");
				messageLogWithStatus.close();
			}
		}		
	}

	/**
	 * The AS4Response links the receipt to the original message through its ref-to message ID and
	 * carries the receipt SOAP part. After handleReceipt, its request message is what gets written
	 * to the message log, and HTTP 200 is set only when no earlier step threw.
	 */
	private void handleReceiptMessage() throws Exception {
		AS4Response as4Response = new AS4Response();
		as4Response.setRefToMessageId(as4Message.getRefMessageId());
		as4Response.setSoapMessage(as4Message.getSoapPart());
		sendingMSH.handleReceipt(initReceiverConfig(as4Config), as4Response, as4Message.getSoapMessage(), 
				getCamelExchange(), AS4MessageType.RECEIPT);
		getProcessExchangeHelper().processReceiptExchange(getCamelExchange(), as4Message);
		MPLUpdater mplUpdater = new MPLUpdater(getCamelExchange(), messageLogWithStatus);
		mplUpdater.logRequest(as4Response.getRequestMessage(), as4Config.getEndpointUrl());
		getDelegatorResponse().setHttpStatusResponse(HttpServletResponse.SC_OK);
	}

	/**
	 * Copies only the receipt-handling settings from the sender config: whether to save the
	 * receipt, whether to verify its signature, and the alias and certificate used for that check.
	 */
	private AS4ReceiverConfig initReceiverConfig(AS4SenderConfig as4SenderConfig) {
		AS4ReceiverConfig receiverConfig = new AS4ReceiverConfig();
		receiverConfig.setSaveReceipt(as4SenderConfig.isSaveReceipt());
		receiverConfig.setVerifyReceiptSignature(as4SenderConfig.isVerifyReceiptSignature());
		receiverConfig.setPublicKeyAliasForReceiptVerification(as4SenderConfig.getVerifyReceiptSignaturePublicKeyAlias());	
		receiverConfig.setReceiptVerificationCertificate(as4SenderConfig.getReceiptVerificationCertificate());
		return receiverConfig;
	}

	private void  initProcessObject()
			throws AS4Exception, PartnerDirectoryException, KeystoreException, AS4MessageStoreException, CertificateException {
		errorHandler = new DefaultEbmsErrorHandler(as4Message.getMessageId());
		as4Config = getAS4Config(getCamelExchange(), as4Message.getMessageId(), AS4MessageType.RECEIPT);		
		if (as4Tracer == null) {
			as4Tracer = new AS4MessageTracer(getLogHelper().getAdapterMessageLogFactory(getCamelExchange()), as4Message.getMessageId(),
					getCamelExchange());
		}		
	}

}
