/*
 * Sends AS4 messages by push and handles what comes back. push turns the payload streams into
 * attachments and, for SAML authentication, adds a token. It then builds the message, sends it
 * through the inherited doOperation, parses the returned SOAP message and passes it to
 * handleReceipt for verification and optional storage. handlePull verifies a pulled message
 * through VerifyHelper, and sendSignalPulledMessage posts a signal to the pull-receipt URL.
 * Verifier and dispatcher instances come from the base class when it already holds one, otherwise
 * each call creates its own, and checked failures are rethrown wrapped in AS4Exception.
 */
package com.sap.it.rt.adapter.as4.send;

import com.sap.it.api.asdk.exception.KeystoreException;
import com.sap.it.rt.adapter.as4.component.SecurityProvider;
import com.sap.it.rt.adapter.as4.dispatch.AS4Dispatcher;
import com.sap.it.rt.adapter.as4.dispatch.AS4DispatcherRequest;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.message.MessageBuilder;
import com.sap.it.rt.adapter.as4.message.PushMessageBuilder;
import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.response.IResponseVerifier;
import com.sap.it.rt.adapter.as4.response.PushResponseProcessor;
import com.sap.it.rt.adapter.as4.response.ResponseProcessor;
import com.sap.it.rt.adapter.as4.response.verify.PushResponseVerifier;
import com.sap.it.rt.adapter.as4.response.verify.ReceiptRequestVerifier;
import com.sap.it.rt.adapter.as4.send.helper.VerifyHelper;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.adapter.as4.utils.MessageStoreUtil;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.exception.AS4ResponseProcessingException;
import com.sap.it.rt.as4.exception.SamlException;
import com.sap.it.rt.as4.lc.api.ISendingMSH;
import com.sap.it.rt.as4.model.AS4Attachment;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.model.AS4ResponseHandlePull;
import com.sap.it.rt.as4.model.AS4SenderConfig;
import com.sap.it.rt.as4.model.pmode.PMode;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.soap.SOAPMessage;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class SendingMSH extends AS4MSH implements ISendingMSH {

	protected static final Logger log = LoggerFactory.getLogger(SendingMSH.class);
	/**
	 * Name passed to MessageStoreUtil when handleReceipt stores a receipt.
	 */
	private static final String SAP_AS4_RECEIPT = "SAP_AS4_RECEIPT";
		
	public SendingMSH() {
		super();		
	}

	/**
	 * Expects a non-empty payload list whose first stream supports reset; an empty list fails on
	 * get(0) with an unchecked exception that is not wrapped. Results are written into the
	 * caller's as4Response rather than returned.
	 */
	@Override
	public void push(List<InputStream> payloads, AS4ReceiverConfig as4Config, AS4Response as4Response, Exchange exchange)
			throws AS4Exception {
		
		log.debug("Entering push method");
		PMode pmode = as4Config.getPmode();
		List<AS4Attachment> attachments = null;
		try {
			// Rewinds the first payload so it is read from its start even if earlier code consumed
			// part of it; a stream without mark support throws IOException here, which ends up as
			// AS4Exception.
			payloads.get(0).reset();
			// The compression flag and the PMode's payload properties and attachment name decide
			// how each stream becomes an attachment.
			attachments = AS4Util.toAttachments(payloads,
					as4Config.isPayloadCompressed(),
					pmode.getBusinessInfo().getPayloadProperties(),
					pmode.getBusinessInfo().getAttachmentName());
			Document tokenDoc = null;
			// A SAML token is fetched only for the "saml" authentication type; for any other type
			// the builder gets a null token document.
			if ("saml".equals(as4Config.getAuthenticationType())) {
				tokenDoc = getVanguardTokenAsDocument(as4Config.getSamlSigningPrivateKey(), as4Config.getSamlSigningCertificate(), 
						as4Config.getSamlEndpoint(), as4Config.getAppliesTo());
			}
			MessageBuilder messageBuilder = new PushMessageBuilder(as4Config, tokenDoc, attachments);
			// The SOAP message returned here is treated as the partner's reply: it is parsed into
			// as4Response and then checked as a receipt.
			SOAPMessage responseMessage = doOperation(attachments, messageBuilder, as4Config, as4Response);

			ResponseProcessor responseProcessor = new PushResponseProcessor();
			responseProcessor.process(responseMessage, as4Response);

			// Passing PUSH makes handleReceipt pick the push verifier for this reply.
			handleReceipt(as4Config, as4Response, responseMessage, exchange, AS4MessageType.PUSH);										
		}
		catch (IOException | SamlException | AS4ResponseProcessingException
				| AS4MessageStoreException e) {
			throw new AS4Exception(e);
		}	
	}

	/**
	 * PUSH selects PushResponseVerifier, while PULL and RECEIPT both select
	 * ReceiptRequestVerifier, so callers must pass the type that matches how the reply was
	 * obtained. A verifier already held by the base class is used as is for either type.
	 */
	@Override
	public void handleReceipt(AS4ReceiverConfig as4Config, AS4Response as4Response,
			SOAPMessage responseMessage, Exchange exchange, AS4MessageType type)
			throws AS4Exception {

	    IResponseVerifier receiptVerifier;
		if (AS4MessageType.PUSH.equals(type)) {
			if (getResponseVerifier() == null) {
				receiptVerifier = new PushResponseVerifier(as4Config,
						as4Response, responseMessage);
			} else {
				log.error("ResponseVerifier instance already available in push method. Cannot happen!");
				receiptVerifier = getResponseVerifier();
			}
		} else {
			if (getResponseVerifier() == null) {
				receiptVerifier = new ReceiptRequestVerifier(
						as4Config, as4Response, responseMessage);
			} else {
				log.error("ResponseVerifier instance already available in handleReceipt method. Cannot happen!");
				receiptVerifier = getResponseVerifier();
			}
		}
		// Verification runs before any storing, so a verifier that throws leaves nothing in the
		// message store.
		receiptVerifier.verify();

		// The stored copy is the SOAP message held in as4Response, not the responseMessage
		// argument.
		if (as4Config.isSaveReceipt()) {
			MessageStoreUtil.writeToMessageStore(
					as4Response.getSoapMessage(), exchange, SAP_AS4_RECEIPT);
		}		
	}
	
    /**
     * If the incoming handler already reports an error, the response keeps the original message
     * and handler without verifying. Otherwise verification uses a fresh handler tied to the
     * message ID, and both the verified message and that new handler replace the ones in the
     * response, so findings from before and from verification are kept apart.
     */
    @Override
    public AS4ResponseHandlePull handlePull(AS4Message as4Message, AS4SenderConfig as4Config, DefaultEbmsErrorHandler errorHandler)
    		throws AS4Exception {

    	AS4ResponseHandlePull response = new AS4ResponseHandlePull(as4Message, errorHandler);
		if (!errorHandler.hasError()) {           	
			errorHandler = new DefaultEbmsErrorHandler(as4Message.getMessageId());
            VerifyHelper verifyHelper = new VerifyHelper();
            response.setAs4Message(verifyHelper.doVerifyPullMessage(errorHandler, as4Message, as4Config));
            response.setErrorHandler(errorHandler);
        }
        return response;
	}

	@Override
    public void sendSignalPulledMessage(AS4ReceiverConfig as4Config, AS4Response as4Response, SOAPMessage soapMessage)
            throws AS4Exception {
        log.debug("Entering send signal pulled message");

        AS4Dispatcher as4Dispatcher;
        if (getDispatcher() == null) {
            as4Dispatcher = new AS4Dispatcher();
        }
        else {
            log.error("Dispatch instance already available. Cannot happen!");
            as4Dispatcher = getDispatcher();
        }
        // All connection settings come from the pull-receipt part of the receiver config, separate
        // from the settings used for push.
        AS4DispatcherRequest as4DispatcherRequest = new AS4DispatcherRequest();
        as4DispatcherRequest.setAuthenticationType(as4Config.getPullReceiptAuthenticationType());
        as4DispatcherRequest.setUsername(as4Config.getPullReceiptAuthCredentialUsername());
        as4DispatcherRequest.setPassword(as4Config.getPullReceiptAuthCredentialPassword());
        as4DispatcherRequest.setTimeout(as4Config.getPullReceiptTimeout());
        as4DispatcherRequest.setKeyManagers(as4Config.getPullReceiptKeyManagers());
        // Trust managers come from SecurityProvider; a KeystoreException there aborts before
        // anything is dispatched.
        SecurityProvider securityProvider = new SecurityProvider();
        try {
            as4DispatcherRequest.setTrustManagers(securityProvider.getTrustManagers());
        }
        catch (KeystoreException e) {
            throw new AS4Exception(e);
        }
        // dispatchWithoutResponse returns nothing, so the outcome reaches the caller only through
        // the as4Response passed along or through an exception.
        as4Dispatcher.dispatchWithoutResponse(soapMessage, as4Config.getPullReceiptTargetURL(), as4DispatcherRequest, as4Response);
    }
}
