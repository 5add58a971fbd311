/*
 * Shared sender-side base for handling one incoming AS4 message. A subclass passes in the raw
 * request bytes, the Camel exchange and the servlet response, then calls constructRequiredObject
 * with the message type. That call looks up the bound responding and sending MSH, parses and SOAP
 * 1.2-checks the message, records correlation and obtains the message log. Verification problems
 * are collected in the shared errorHandler, which subclasses test before going on;
 * processEbmsError turns collected errors into an ebMS error signal with status 500. On exceptions
 * handleException marks the log failed, and it removes the stored message ID if the stored flag
 * was set.
 */
package com.sap.it.rt.adapter.as4.servlet.process;

import com.sap.it.api.asdk.exception.KeystoreException;
import com.sap.it.api.msglog.adapter.AdapterMessageLogWithStatus;
import com.sap.it.api.msglog.adapter.AdapterStatusEvent;
import com.sap.it.api.pd.exception.PartnerDirectoryException;
import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;
import com.sap.it.rt.adapter.as4.component.MPLUpdater;
import com.sap.it.rt.adapter.as4.component.SenderConfigConstructor;
import com.sap.it.rt.adapter.as4.correlation.CorrelationService;
import com.sap.it.rt.adapter.as4.correlation.CorrelationService.AdapterType;
import com.sap.it.rt.adapter.as4.datastore.MessageStore;
import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.exception.AS4ProcessorException;
import com.sap.it.rt.adapter.as4.handler.RespondingMSHBinder;
import com.sap.it.rt.adapter.as4.handler.SendingMSHBinder;
import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.response.DelegatorResponse;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.adapter.as4.servlet.helper.delegator.DelegatorDuplicateHelper;
import com.sap.it.rt.adapter.as4.servlet.helper.delegator.DelegatorLogHelper;
import com.sap.it.rt.adapter.as4.servlet.helper.delegator.DelegatorProcessExchangeHelper;
import com.sap.it.rt.adapter.as4.servlet.helper.delegator.DelegatorTraceHelper;
import com.sap.it.rt.adapter.as4.verify.AS4SOAPVerifier;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.lc.api.IRespondingMSH;
import com.sap.it.rt.as4.lc.api.ISendingMSH;
import com.sap.it.rt.as4.model.AS4ResponseError;
import com.sap.it.rt.as4.model.AS4SenderConfig;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPException;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This the main class responsible for redirecting the incoming http request to
 * the appropriate MSHs according to the AS4 message.
 * 
 */
public abstract class DelegatorProcessMSH {

	private static final Logger logger = LoggerFactory.getLogger(DelegatorProcessMSH.class);

	/**
	 * {0} is filled with the duplicate's message ID in processResponseDuplicatedMessage.
	 */
	private static final String PROCESSING_DUPLICATE_MESSAGE_FORMAT = "Duplicate AS4 message found with the same MessageID: {0}. Avoid sending duplicate messages.";

	/**
	 * These protected fields are null until constructRequiredObject (or a subclass) fills them, so
	 * subclasses must call it before reading them.
	 */
	protected IRespondingMSH respondingMSH = null;
	protected ISendingMSH sendingMSH = null;
	protected DefaultEbmsErrorHandler errorHandler;
	protected AS4Message as4Message = null;
	protected AdapterMessageLogWithStatus messageLogWithStatus;
	protected AS4SenderConfig as4Config;
	
	/**
	 * Receives the response body and HTTP status, from processEbmsError, the duplicate receipt
	 * helper or subclasses.
	 */
	private DelegatorResponse delegatorResponse;
	private final Exchange camelExchange;
	private AS4ClientConsumer consumer;
	/**
	 * Raw request bytes; getMessage hands out copies, so the parsed message never shares this
	 * array.
	 */
	private byte[] message;
	private final DelegatorTraceHelper traceHelper;
	private final DelegatorLogHelper logHelper;
	private final DelegatorDuplicateHelper duplicateHelper;
	private final DelegatorProcessExchangeHelper processExchangeHelper; 
	
	private HttpServletResponse response;
	/**
	 * Gates handleException: the message ID is removed from as4MessageIDStore only when this flag
	 * was set to true.
	 */
	private boolean stored = false;
	private MessageStore as4MessageIDStore = null;
	
	
	protected DelegatorProcessMSH(DelegatorResponse delegatorResponse, Exchange camelExchange,
			AS4ClientConsumer consumer, byte[] message, HttpServletResponse response) {
		this.delegatorResponse = delegatorResponse;
		this.camelExchange = camelExchange;
		this.consumer = consumer;
		this.message = message;
		this.response = response;
		this.traceHelper = new DelegatorTraceHelper();
		this.logHelper = new DelegatorLogHelper();
		this.duplicateHelper = new DelegatorDuplicateHelper();
		// The exchange helper is given the same trace helper instance that getTraceHelper returns,
		// so both write to one tracer helper.
		this.processExchangeHelper = new DelegatorProcessExchangeHelper(consumer, traceHelper);
	}
	
	/**
	 * The MSH lookups come first, so a missing binding fails with AS4Exception before any parsing
	 * or correlation work happens.
	 */
	protected void constructRequiredObject(AS4MessageType type) throws AS4Exception, AS4ProcessorException, AS4MessageStoreException{
		respondingMSH = getRespondingMSH();
		sendingMSH = getSendingMSH();
		// The message ID is not known before parsing, so the handler starts with an empty ID; a
		// subclass may replace it once the ID is known.
		errorHandler = new DefaultEbmsErrorHandler("");
		as4Message = createAS4Message(getCamelExchange(), errorHandler, type);

		CorrelationService correlation = new CorrelationService(this.camelExchange);
	
		logger.error("AS4 reFMessageId: {}", as4Message.getRefMessageId()); 
	    // A reference message ID means this message answers an earlier one, so the existing
	    // correlation is processed; for a RECEIPT whose correlation was read from the store, the
	    // entry is then removed.
	    if ( null != as4Message.getRefMessageId()) {
	    	boolean isReadFromDB = correlation.processCorrelation(as4Message.getRefMessageId(), type, AdapterType.SENDER); 
                if (AS4MessageType.RECEIPT.equals(type) && isReadFromDB) {
                    correlation.removeCorrelation(as4Message.getRefMessageId(), type, AdapterType.SENDER);
                }
 
	    } else {
	    	// Without a reference ID, a PUSH first checks whether a correlation ID is already
	    	// stored for its own message ID and reuses that correlation; otherwise, as for every
	    	// other type, a new correlation is stored with the current message log.
	    	if(AS4MessageType.PUSH.equals(type)) {
	    		String correlationIdForMessageId = MessageStore.getCorrelationIdForAS4MessageID(as4Message.getMessageId());
	    		logger.error("AS4 correlationIdForMessageId: {}", correlationIdForMessageId);
	    		if(null!=correlationIdForMessageId) {
	    			correlation.processCorrelation(as4Message.getMessageId(), type, AdapterType.SENDER); 
	    		} else {
	    			this.messageLogWithStatus = getLogHelper().getMessageLogWithStatus(getCamelExchange(), as4Message.getMessageId(), messageLogWithStatus);
	    			correlation.storeCorrelation(as4Message.getMessageId(), this.messageLogWithStatus, AdapterType.SENDER);
	    		}
		
	    	} else {
	    		this.messageLogWithStatus = getLogHelper().getMessageLogWithStatus(getCamelExchange(), as4Message.getMessageId(), messageLogWithStatus);
	    		correlation.storeCorrelation(as4Message.getMessageId(), this.messageLogWithStatus, AdapterType.SENDER);
	    	}
	    }
		
		// Fetched again after the branches, so the field is also set on the reference-ID path,
		// which does not fetch it above.
		this.messageLogWithStatus = getLogHelper().getMessageLogWithStatus(getCamelExchange(), as4Message.getMessageId(), messageLogWithStatus);
		
		// The request is written to the message log only when the endpoint and its connection
		// parameters are both present.
		if (null!=consumer.getEndpoint() && null!=consumer.getEndpoint().getConnectionParams()) {
			MPLUpdater mplUpdater = new MPLUpdater(camelExchange, this.messageLogWithStatus);
			mplUpdater.logRequest(as4Message.getSoapMessage(), consumer.getEndpoint().getConnectionParams().getEndpointUrl());			
		}
	}
	
	
	/**
	 * Works on the values passed in rather than the fields; a null message log skips the failure
	 * logging.
	 */
	protected void handleException(AS4Message as4Message, AdapterMessageLogWithStatus messageLogWithStatus, Exception e) {
		if (isStored()) {
			getDuplicateHelper().removeMessageIdWhenException(getAs4MessageIDStore(), as4Message.getMessageId());
		}
		if (messageLogWithStatus != null) {
			logProcessException(messageLogWithStatus, e);
		}
	}

	/**
	 * The exception message is used both as the FAILED status text and as the "AS4 Exception"
	 * property value.
	 */
	private void logProcessException(AdapterMessageLogWithStatus messageLogWithStatus, Exception e){
		logger.error("Failing the MPL for AS4 Sender");
		messageLogWithStatus.fireStatusEvent(AdapterStatusEvent.FAILED, e.getMessage());
		messageLogWithStatus.setStringProperty("AS4 Exception", e.getMessage());
	}
	
	/**
	 * The content type is read from the exchange property "content-type", then from "Content-Type"
	 * if the first is null. If parsing throws, an ebMS error is recorded and the result stays
	 * null, so AS4ProcessorException still follows. If parsing succeeds, SOAP 1.2 problems only go
	 * into errorHandler and the message is returned.
	 */
	protected AS4Message createAS4Message(Exchange camelExchange, DefaultEbmsErrorHandler errorHandler, AS4MessageType type) throws AS4ProcessorException {

		AS4Message as4MessageObject = null;
		try{
			String contentType = (String) camelExchange.getProperty("content-type");
			if (contentType == null) { 
				contentType = (String)camelExchange.getProperty("Content-Type");
			}
												
			as4MessageObject = AS4Util.getAS4Message(contentType, getMessage(), type);
			
			// check if the soap part is in the correct SOAP 1.2
			doVerifySoap12(errorHandler, as4MessageObject);
			
		}catch(IOException | SOAPException | AS4Exception e){
			logger.error("Parse SOAP Message Exception: {}", e.getMessage(), e);
			errorHandler.addEbError(EEbmsError.EBMS_MESSAGE_NOT_XML_OR_WRONG_AS4_FORMAT);
		}
		if (as4MessageObject == null) {
			throw new AS4ProcessorException("AS4 SOAP message creation failed");
		}
		return as4MessageObject;
	}
	
	/**
	 * Builds the error signal from the errors collected in errorHandler. It marks the log FAILED
	 * with the given text, copies the signal's error properties into the log, and sets the error
	 * body with status 500 as the response.
	 */
	protected void processEbmsError(IRespondingMSH respondingMSH, String adapterFailedMessage, AdapterMessageLogWithStatus messageLogWithStatus, DefaultEbmsErrorHandler errorHandler) throws AS4Exception{
		AS4ResponseError errorResponse = respondingMSH.createErrorSignal(errorHandler);
		messageLogWithStatus.fireStatusEvent(AdapterStatusEvent.FAILED, adapterFailedMessage);
		setPropertiesToMessageLog(messageLogWithStatus, errorResponse.getErrorProperties());
		
		getDelegatorResponse().setResponseResult(errorResponse.getErrorBody());
		getDelegatorResponse().setHttpStatusResponse(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	}
	
	/**
	 * Problems found are reported into errorHandler; the method itself returns nothing.
	 */
	private void doVerifySoap12(DefaultEbmsErrorHandler errorHandler, AS4Message as4Message) {
		AS4SOAPVerifier soapVerifier = new AS4SOAPVerifier();
		soapVerifier.verify(as4Message.getSoapPart(), errorHandler);
	}

	/**
	 * Returns the instance held by SendingMSHBinder, turning an unbound (null) MSH into
	 * AS4Exception.
	 */
	protected ISendingMSH getSendingMSH() throws AS4Exception {
		ISendingMSH sendingMSHObject = SendingMSHBinder.getSendingMSH();
		if (sendingMSHObject == null) {
			logger.error("SendingMSH is not bound!");
			throw new AS4Exception("SendingMSH is not bound");
		}
		return sendingMSHObject;
	}

	/**
	 * Same pattern as getSendingMSH, for the responding MSH.
	 */
	protected IRespondingMSH getRespondingMSH() throws AS4Exception {
		IRespondingMSH respondingMSHObject = RespondingMSHBinder.getRespondingMSH();
		if (respondingMSHObject == null) {
			logger.error("RespondingMSH is not bound!");
			throw new AS4Exception("RespondingMSH is not bound");
		}
		return respondingMSHObject;
	}
	
	/**
	 * Picks the config builder by type: PUSH, PULL and RECEIPT each have one, and any other type
	 * returns null. The builder reads the as4Message field, so this needs constructRequiredObject
	 * to have run.
	 */
	protected AS4SenderConfig getAS4Config(Exchange camelExchange, String messageId, AS4MessageType type) throws PartnerDirectoryException, AS4Exception, KeystoreException, CertificateException {
		AS4SenderConfig as4ConfigObject = null;
		SenderConfigConstructor constructor = new SenderConfigConstructor(consumer.getEndpoint(), camelExchange, logHelper.getAdapterMessageLog(camelExchange, messageId), as4Message);
		switch(type) {
			case PUSH:
				as4ConfigObject = constructor.getSenderPushConfigObject();
				break;
			case PULL:
				as4ConfigObject = constructor.getSenderPullConfigObject();
				break;
			case RECEIPT:
				as4ConfigObject = constructor.getSenderReceiptConfigObject();
				break;
			default:
				break;			
		}
		
		return as4ConfigObject;
	}
	
	/**
	 * Each error property is copied to the message log under its own key.
	 */
	protected void setPropertiesToMessageLog(AdapterMessageLogWithStatus messageLogWithStatus, Map<String, String> errorProperties) {
		for(Map.Entry<String, String> entry: errorProperties.entrySet()){
			messageLogWithStatus.setStringProperty(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * Only a PUSH duplicate gets a receipt generated into the response. Every duplicate marks the
	 * log FAILED with the formatted text, and the same errorHandler passed in is returned.
	 */
	protected DefaultEbmsErrorHandler processResponseDuplicatedMessage(
			AS4Message as4Message,
			AdapterMessageLogWithStatus messageLogWithStatus, AS4SenderConfig as4Config,
			DefaultEbmsErrorHandler errorHandler, IRespondingMSH respondingMSH) throws AS4Exception {
		if(AS4MessageType.PUSH.equals(as4Message.getMessageType())){
			getDuplicateHelper().generateReceiptForDuplicateMessage(getDelegatorResponse(), as4Message, as4Config, respondingMSH, errorHandler);
		}
		
		messageLogWithStatus.fireStatusEvent(AdapterStatusEvent.FAILED, MessageFormat.format(PROCESSING_DUPLICATE_MESSAGE_FORMAT, as4Message.getMessageId()));
		return errorHandler;
	}
	public DelegatorResponse getDelegatorResponse() {
		return delegatorResponse;
	}

	public void setDelegatorResponse(DelegatorResponse delegatorResponse) {
		this.delegatorResponse = delegatorResponse;
	}

	public Exchange getCamelExchange() {
		return camelExchange;
	}

	public AS4ClientConsumer getConsumer() {
		return consumer;
	}

	/**
	 * Returns a copy so callers cannot change the stored bytes; a null message yields an empty
	 * array instead of null.
	 */
	public byte[] getMessage() {
		if(message != null){
			return Arrays.copyOf(message, message.length);
		}
		return new byte[0];
	}


	public DelegatorTraceHelper getTraceHelper() {
		return traceHelper;
	}

	public DelegatorLogHelper getLogHelper() {
		return logHelper;
	}

	public DelegatorDuplicateHelper getDuplicateHelper() {
		return duplicateHelper;
	}

	public DelegatorProcessExchangeHelper getProcessExchangeHelper() {
		return processExchangeHelper;
	}

	public void setConsumer(AS4ClientConsumer consumer) {
		this.consumer = consumer;
	}

	/**
	 * Stores the given array itself; later copies come from getMessage.
	 */
	public void setMessage(byte[] message) {
		this.message = message;
	}

	public boolean isStored() {
		return stored;
	}

	public void setStored(boolean stored) {
		this.stored = stored;
	}


	public MessageStore getAs4MessageIDStore() {
		return as4MessageIDStore;
	}

	public void setAs4MessageIDStore(MessageStore as4MessageIDStore) {
		this.as4MessageIDStore = as4MessageIDStore;
	}


	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public AdapterMessageLogWithStatus getMessageLogWithStatus() {
		return messageLogWithStatus;
	}

	public void setMessageLogWithStatus(AdapterMessageLogWithStatus messageLogWithStatus) {
		this.messageLogWithStatus = messageLogWithStatus;
	}

	
	
	
}
