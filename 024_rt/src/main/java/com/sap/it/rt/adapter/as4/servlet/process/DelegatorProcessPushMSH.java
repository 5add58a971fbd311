/*
 * Handles one incoming AS4 push message end to end: it parses it, optionally rejects duplicate
 * message IDs, passes it to the responding MSH, runs the route through the process exchange
 * helper, and writes the receipt or ebMS error back to the HTTP caller. All steps share the
 * inherited fields (as4Message, as4Config, errorHandler, messageLogWithStatus), and each later
 * step checks errorHandler before doing work. For push-and-push, the receipt goes back on the HTTP
 * reply before the route runs. Response settings that the route places in exchange headers are
 * then copied into as4Config, and a second push is sent through ConsumerProcessPushMSH.
 */
package com.sap.it.rt.adapter.as4.servlet.process;

import com.sap.it.api.asdk.exception.KeystoreException;
import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.api.msglog.adapter.AdapterStatusEvent;
import com.sap.it.api.pd.exception.PartnerDirectoryException;
import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;
import com.sap.it.rt.adapter.as4.component.ExpressionEvaluator;
import com.sap.it.rt.adapter.as4.component.process.consumer.ConsumerProcessPushMSH;
import com.sap.it.rt.adapter.as4.datastore.MessageStore;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.exception.AS4ProcessorException;
import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.response.DelegatorResponse;
import com.sap.it.rt.adapter.as4.response.ResponseUpdator;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.adapter.as4.tracer.AS4MessageTracer;
import com.sap.it.rt.adapter.as4.utils.SecurityUtil;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.lc.api.IRespondingMSH;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.model.AS4ResponseHandlePush;
import com.sap.it.rt.as4.model.ResponseParams;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.servlet.http.HttpServletResponse;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelegatorProcessPushMSH extends DelegatorProcessMSH implements IProcessor {
	
	private static final String CLOSING_THE_MESSAGE_LOG_IN_AS4_SENDER = "Closing the message log in AS4 Sender";
	/**
	 * Format for an expression that reads one exchange header; for example, formatting
	 * "Response_Compress_Message" yields "${header.Response_Compress_Message}".
	 */
	private static final String SAP_AS4_INBOUND_PUSH_RESPONSE_FORMAT = "${header.%s}";
	private static final String READ_FROM_EXCHANGE_MESSAGE = " (Read from Exchange Message)";
	
	private static final Logger logger = LoggerFactory.getLogger(DelegatorProcessPushMSH.class);
	
	/**
	 * Created once in initProcessObject and reused, so every trace entry for this message goes
	 * through the same tracer.
	 */
	private AS4MessageTracer as4Tracer = null;
	
	// flag to indicate if the return response have been sent to caller.
	private boolean isReturnResponse = false;

	public DelegatorProcessPushMSH(DelegatorResponse delegatorResponse, Exchange camelExchange, AS4ClientConsumer consumer,
			byte[] message, HttpServletResponse response) {
		super(delegatorResponse, camelExchange, consumer, message, response);
	}

	/**
	 * When errorHandler holds an error, validation, duplicate handling and route processing are
	 * skipped, and only the ebMS error response is written. Any exception is passed to
	 * handleException and rethrown wrapped, so the HTTP response may not have been written on that
	 * path.
	 */
	@Override
	public void process() throws AS4ProcessorException {
		try {
			constructRequiredObject(AS4MessageType.PUSH);
			if (!errorHandler.hasError()) {
				initProcessObject();
				getTraceHelper().writeTraceStartProcessMessage(as4Tracer, getMessage());
				boolean isDuplicateMessage = false;
				// The duplicate check runs before handlePush, but the ID is stored only after a
				// successful push, so a message that failed can be sent again.
				if (as4Config.isDuplicateMessageIdEnabled()) {
					isDuplicateMessage = getDuplicateHelper().checkDuplicateMessage(as4Message.getMessageId(), getAs4MessageIDStore());
				}
				
				if (!isDuplicateMessage) {
					handlePushMessage();
				} else {
					errorHandler = processResponseDuplicatedMessage(as4Message, messageLogWithStatus, as4Config,
							errorHandler, respondingMSH);
				}	
			}
			
			if(errorHandler.hasError()) {
				processEbmsError(respondingMSH, "AS4 Message Validation Failed",
						messageLogWithStatus, errorHandler);
			}
			processReturnResponse();
			// as4Config can still be unset here when constructRequiredObject reported an error and
			// initProcessObject was skipped. The second push also waits until the caller has its
			// response and the route has updated as4Config.
			if (null != as4Config && as4Config.isPushAndPush() && !errorHandler.hasError()) {
				secondPushMessage();
			}
		} catch (Exception e) {
			handleException(as4Message, messageLogWithStatus, e);
			throw new AS4ProcessorException(e);
		} finally {
			// The route has processed the message (and a second push has been sent) by now, so the
			// log is closed here on every path and for every quality of service.
			if (messageLogWithStatus != null) {
				logger.debug(CLOSING_THE_MESSAGE_LOG_IN_AS4_SENDER);
				messageLogWithStatus.close();
			}
		}
	}

	/**
	 * Guarded by isReturnResponse so the caller's response is written only once. The push-and-push
	 * path writes it early in processAS4SuccessMessage, and the later call from process() then
	 * does nothing.
	 */
	private void processReturnResponse() throws IOException {
		if(!isReturnResponse) {
			ResponseUpdator responseUpdator = new ResponseUpdator(getDelegatorResponse());
			responseUpdator.update(getResponse());
			isReturnResponse = true;
		}
	}

	/**
	 * Takes both as4Message and errorHandler back from handlePush, because later steps must work
	 * on the objects that handlePush returns.
	 */
	private void handlePushMessage() throws Exception {
		AS4ResponseHandlePush handlePushResponse = respondingMSH.handlePush(as4Message, as4Config, errorHandler);
		as4Message = handlePushResponse.getAs4Message();
		errorHandler = handlePushResponse.getErrorHandler();
		if (!errorHandler.hasError()) {
			if (as4Config.isDuplicateMessageIdEnabled()) {
				setStored(getDuplicateHelper().storeMessageIDWhenSuccessful(getAs4MessageIDStore(),
						as4Message.getMessageId()));
			}
			processAS4SuccessMessage(as4Message, as4Tracer, errorHandler, respondingMSH);	
		}			
	}

	private void initProcessObject()
			throws PartnerDirectoryException, AS4Exception, KeystoreException, AS4MessageStoreException, CertificateException {
		errorHandler = new DefaultEbmsErrorHandler(as4Message.getMessageId());
		as4Config = getAS4Config(getCamelExchange(), as4Message.getMessageId(), AS4MessageType.PUSH);
		// Converts minutes to milliseconds in long arithmetic; for example, 30 minutes gives 60000
		// * 30 = 1800000.
		if (as4Config.isDuplicateMessageIdEnabled()) {
			setAs4MessageIDStore(
					new MessageStore(60000L * as4Config.getDuplicatePersistDurationInMinutes()));
		}
		if (as4Tracer == null) {
			as4Tracer = new AS4MessageTracer(getLogHelper().getAdapterMessageLogFactory(getCamelExchange()), as4Message.getMessageId(),
					getCamelExchange());
		}		
	}

	/**
	 * The two modes differ in order. Push-and-push builds and returns the receipt before the route
	 * runs. Otherwise the route runs first, its result replaces the receipt, and that result is
	 * what gets answered.
	 */
	private void processAS4SuccessMessage(AS4Message as4Message, AS4MessageTracer as4Tracer, DefaultEbmsErrorHandler errorHandler, IRespondingMSH respondingMSH)
			throws Exception {
		byte[] receipt = respondingMSH.generateReceipt(as4Message, errorHandler);
		
		// With push-and-push, the receipt answer is based on the receipt generated here, because
		// the route has not run yet.
		if (as4Config.isPushAndPush()) {
			byte[] receiptResponse = respondingMSH.processReceiptResponse(receipt, as4Message, as4Config, errorHandler);
			if (errorHandler.hasError()) {
				processEbmsError(respondingMSH, "AS4 Message Validation Failed",
						messageLogWithStatus, errorHandler);
			} else {
				getDelegatorResponse().setResponseResult(receiptResponse);
				getDelegatorResponse().setHttpStatusResponse(HttpServletResponse.SC_OK);
			}
			
			// The caller gets its reply at this point, before the route runs. The route and the
			// config update below are skipped when receipt processing reported an error.
			processReturnResponse();
			if (!errorHandler.hasError()) {
				getProcessExchangeHelper().processPushExchange(getCamelExchange(), as4Message, as4Tracer, receipt);
				// Must follow processPushExchange, because it reads headers that the route may
				// have set, and must come before secondPushMessage, which sends using as4Config.
				updateConfigFromExchangeMessage(as4Message.getMessageId());
			}
		} else {
			// The value returned by the route becomes the receipt that is answered and traced
			// below.
			receipt = getProcessExchangeHelper().processPushExchange(getCamelExchange(), as4Message, as4Tracer, receipt);
			
			byte[] receiptResponse = respondingMSH.processReceiptResponse(receipt, as4Message, as4Config, errorHandler);			
		
			if (!errorHandler.hasError()) {
				getDelegatorResponse().setResponseResult(receiptResponse);
				getDelegatorResponse().setHttpStatusResponse(HttpServletResponse.SC_OK);
			}
		}		
		getTraceHelper().writeTraceReceiptAfterProcessExchange(as4Tracer, receipt);
	}
	
	/**
	 * Sends the outbound push with the settings in as4Config, including any overrides taken from
	 * the exchange. On failure, the message log is marked FAILED with the exception text before
	 * the exception is rethrown; the log itself is closed by the finally block in process().
	 */
	private void secondPushMessage() throws AS4Exception {
		if (as4Config.isPushAndPush()) {
			if (as4Message != null) {
				try {
					ConsumerProcessPushMSH msh = new ConsumerProcessPushMSH(getConsumer(), getCamelExchange(), as4Config, as4Message.getMessageId(), new AS4Response(),
							as4Message);
					byte[] response = msh.process();
					getTraceHelper().writeTraceAfterPushAndPush(as4Tracer, response);
					
				} catch (Exception e) {
					if (messageLogWithStatus != null) {
						messageLogWithStatus.fireStatusEvent(AdapterStatusEvent.FAILED, e.getMessage());
						messageLogWithStatus.setStringProperty("AS4 Processor Exception", e.getMessage());
						logger.debug(CLOSING_THE_MESSAGE_LOG_IN_AS4_SENDER);
					}
					throw new AS4Exception(e);
				}
			}
		}
	}

	/**
	 * Uses a message log obtained from the log helper for this message ID, not
	 * messageLogWithStatus. Connection settings are applied before security settings.
	 */
	private void updateConfigFromExchangeMessage(String messageId) {
		if (as4Config.isPushAndPush()) {
			ResponseParams params = getConsumer().getEndpoint().getResponseParams();
			ExpressionEvaluator evaluator = new ExpressionEvaluator(getCamelExchange(),
					getConsumer().getEndpoint().getLanguage());
			AdapterMessageLog messageLog = getLogHelper().getAdapterMessageLog(getCamelExchange(), messageId);
	
			updateConnectionConfigFromExchangeMessage(params, evaluator, messageLog);
			updateSecurityConfigFromExchangeMessage(params, evaluator, messageLog);
		}
	}

	/**
	 * Two rules apply. Settings that come only from a header (security type, algorithms, receipt
	 * save) override as4Config whenever the header is present. Aliases are configured values that
	 * are evaluated and applied only when the result differs from the configured text.
	 */
	private void updateSecurityConfigFromExchangeMessage(ResponseParams params, ExpressionEvaluator evaluator,
			AdapterMessageLog messageLog) {
		String securityType = evaluator
				.getEvaluatedString(String.format(SAP_AS4_INBOUND_PUSH_RESPONSE_FORMAT, "Response_WS_Security_Type"));
		if(securityType != null) {
			as4Config.setWsSecurityType(securityType);
			messageLog.setStringProperty("Response_WS_Security_Type",
					securityType + READ_FROM_EXCHANGE_MESSAGE);
		}
		
		String oldSignAlias = params.getSignAlias();
		String signAlias = evaluator
				.getEvaluatedString(oldSignAlias);
		// The alias changes only when the evaluated value differs from the configured text, for
		// example when the configured value is an expression that resolves to another alias. A
		// plain literal alias evaluates to itself and is left as it is.
		if (null != signAlias && !signAlias.equals(oldSignAlias)) {
			as4Config.setSignAlias(signAlias);
			messageLog.setStringProperty("Response_Signing_Alias",
					signAlias + READ_FROM_EXCHANGE_MESSAGE);
		}
		
		String signingAlgo = evaluator.getEvaluatedString(
				String.format(SAP_AS4_INBOUND_PUSH_RESPONSE_FORMAT, "Response_Signing_Algorithm"));
		
		if (null != signingAlgo) {
			as4Config.setSignAlgorithm(signingAlgo);
			messageLog.setStringProperty("Response_Signing_Algorithm",
					signingAlgo + READ_FROM_EXCHANGE_MESSAGE);
		}
		
		String oldEncryptAlias = params.getEncryptAlias();
		String encryptAlias = evaluator
				.getEvaluatedString(oldEncryptAlias);

		if (null != encryptAlias && !encryptAlias.equals(oldEncryptAlias)) {
			as4Config.setEncryptAlias(encryptAlias);
			messageLog.setStringProperty("Response_Encryption_Alias",
					encryptAlias + READ_FROM_EXCHANGE_MESSAGE);
		}
		
		// The header takes precedence, and the exchange property is read only when the header
		// evaluates to null.
		Object encryptionCertObject = 
				evaluator.getEvaluatedObject("${header.SAP_AS4_Outbound_Encryption_Cert}");
		if (encryptionCertObject == null) {
			encryptionCertObject = evaluator.getEvaluatedObject("${property.SAP_AS4_Outbound_Encryption_Cert}");
		}
		// Any value that is not a Certificate is ignored. Unlike the other settings, this one is
		// not recorded in the message log.
		if (encryptionCertObject instanceof Certificate) {
			as4Config.setMessageEncryptCertificate(SecurityUtil.getX509CertificateFromCertificate((Certificate)encryptionCertObject));
		}
		
		String encryptionAlgo = evaluator.getEvaluatedString(
				String.format(SAP_AS4_INBOUND_PUSH_RESPONSE_FORMAT, "Response_Encryption_Algorithm"));
		
		if (null != encryptionAlgo) {
			as4Config.setEncryptionAlgorithm(encryptionAlgo);
			messageLog.setStringProperty("Response_Encryption_Algorithm",
					encryptionAlgo + READ_FROM_EXCHANGE_MESSAGE);
		}
		
		// Unlike the compress setting, this is read as a Boolean directly, so a missing header
		// leaves as4Config unchanged.
		Boolean isSaveReceipt = evaluator.getEvaluatedBoolean(
				String.format(SAP_AS4_INBOUND_PUSH_RESPONSE_FORMAT, "Response_Receipt_Save"));
		if (isSaveReceipt != null) {
			as4Config.setSaveReceiptResponse(isSaveReceipt);
			messageLog.setStringProperty("Response_Receipt_Save",
					Boolean.toString(isSaveReceipt) + READ_FROM_EXCHANGE_MESSAGE);
		}
	}

	/**
	 * Endpoint URL, agreement, credential name and auth key alias follow the evaluate-and-compare
	 * rule. Compression and authentication type come straight from headers.
	 */
	private void updateConnectionConfigFromExchangeMessage(ResponseParams params, ExpressionEvaluator evaluator,
			AdapterMessageLog messageLog) {
		String oldEndpointUrl = params.getEndpointUrl();
		String endpointUrl = evaluator
				.getEvaluatedString(oldEndpointUrl);
		if (null != endpointUrl && !endpointUrl.equals(oldEndpointUrl)) {
			as4Config.setEndpointUrlResponse(endpointUrl);
			messageLog.setStringProperty("Response_Endpoint_Url",
					endpointUrl + READ_FROM_EXCHANGE_MESSAGE);
		}
				
		String oldAgreementPush = params.getAgreementPush();
		String agreementPush = evaluator
				.getEvaluatedString(oldAgreementPush);
		if (null != agreementPush && !agreementPush.equals(oldAgreementPush)) {
			as4Config.setAgreementPushResponse(agreementPush);
			messageLog.setStringProperty("Response_Agreement_Push",
					agreementPush + READ_FROM_EXCHANGE_MESSAGE);
		}	
		
		String compressResponseMessage = evaluator.getEvaluatedString(
				String.format(SAP_AS4_INBOUND_PUSH_RESPONSE_FORMAT, "Response_Compress_Message"));
		
		if (null != compressResponseMessage) {
			// Boolean.parseBoolean returns true only for "true", ignoring case, so a header value
			// such as "yes" turns compression off.
			as4Config.setResponseCompressMessage(Boolean.parseBoolean(compressResponseMessage));
			messageLog.setStringProperty("Response_Compress_Message",
					compressResponseMessage + READ_FROM_EXCHANGE_MESSAGE);
		}

		String authenticationType = evaluator.getEvaluatedString(
				String.format(SAP_AS4_INBOUND_PUSH_RESPONSE_FORMAT, "Response_Authentication_Type"));

		if (null != authenticationType) {
			as4Config.setAuthenticationTypeResponse(authenticationType);
			messageLog.setStringProperty("Response_Authentication_Type",
					authenticationType + READ_FROM_EXCHANGE_MESSAGE);
		}
		
		String oldCredentialName = params.getCredentialName();
		String credentialName = evaluator.getEvaluatedString(oldCredentialName);
		if (null != credentialName && !credentialName.equals(oldCredentialName)) {
			as4Config.setCredentialNameResponse(credentialName);
			messageLog.setStringProperty("Response_Credential_Name",
					credentialName + READ_FROM_EXCHANGE_MESSAGE);
		}
		
		String oldAuthPrivateKeyAlias = params.getAuthPrivateKeyAlias();
		String authPrivateKeyAlias = evaluator
				.getEvaluatedString(oldAuthPrivateKeyAlias);
		if (null != authPrivateKeyAlias && !authPrivateKeyAlias.equals(oldAuthPrivateKeyAlias)) {
			as4Config.setAuthPrivateKeyAliasResponse(authPrivateKeyAlias);
			messageLog.setStringProperty("Response_Auth_Private_Key_Alias",
					authPrivateKeyAlias + READ_FROM_EXCHANGE_MESSAGE);
		}
		
	}

}
