/*
 * Holds the configuration of one sap-as4 Camel endpoint and hands it to the producer and consumer
 * it creates. The public constructor builds six empty parameter holders, resolves Camel's simple
 * language and keeps the URI remainder as the message protocol. The many setters then forward each
 * option value into the matching holder, so they can only run after that constructor.
 * AS4ClientProducer reads the holders through the getters, picks push or pull from the message
 * protocol and evaluates option strings with the stored language. Because isSingleton returns
 * true, one instance and its holders serve every exchange routed to the same URI.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.ConditionsParams;
import com.sap.it.rt.as4.model.ConnectionParams;
import com.sap.it.rt.as4.model.ProcessingParams;
import com.sap.it.rt.as4.model.Property;
import com.sap.it.rt.as4.model.ReceiptParams;
import com.sap.it.rt.as4.model.ResponseParams;
import com.sap.it.rt.as4.model.SecurityParams;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.camel.Consumer;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.http.common.cookie.CookieHandler;
import org.apache.camel.impl.DefaultEndpoint;
import org.apache.camel.spi.Language;
import org.apache.camel.spi.UriEndpoint;
import org.apache.camel.spi.UriParam;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

@SuppressWarnings("uriendpoint")
@UriEndpoint(scheme = "sap-as4", syntax = "", title = "")
public class AS4ClientEndpoint extends DefaultEndpoint {

	/**
	 * Also passed to DefaultEndpoint by the constructor; within this class it is only read for the
	 * debug log lines.
	 */
	private final AS4ClientComponent component;
	/**
	 * URI remainder after the scheme; AS4ClientProducer treats exactly "AS4Pull" as pull mode and
	 * every other value as push.
	 */
	private String messageProtocol;

	@UriParam
	private ConnectionParams connectionParams;

	@UriParam
	private ProcessingParams processingParams;

	@UriParam
	private SecurityParams securityParams;

	/**
	 * Created in the public constructor like the other holders; it receives all receipt and
	 * pull-receipt options.
	 */
	private ReceiptParams receiptParams;

	@UriParam
	private ConditionsParams conditionsParams;

	/**
	 * Not created by the constructor, so it stays null until setCookieHandler is called.
	 */
	@UriParam
	private CookieHandler cookieHandler;

	@UriParam
	private ResponseParams responseParams;

	/**
	 * Null until setQualityOfService runs; within this class it is only stored and returned.
	 */
	private String qualityOfService;

	/**
	 * Camel simple language, resolved once per endpoint; the producer builds an
	 * ExpressionEvaluator with it for each exchange, so option values such as ${header.X} are
	 * resolved per message.
	 */
	private Language language;

	private static Logger logger = LoggerFactory.getLogger(AS4ClientEndpoint.class);

	/**
	 * Only sets up the DefaultEndpoint base and the component reference and leaves every holder
	 * null, so it is used only through the public constructor below.
	 */
	private AS4ClientEndpoint(String endpointUri, AS4ClientComponent component) throws URISyntaxException {
		super(endpointUri, component);
		this.component = component;
		logger.debug("Component: {} and endpoint URI: {}", this.component, endpointUri);
	}

	/**
	 * remaining is the part of the URI after the scheme and before any query, for example
	 * "AS4Pull" in sap-as4:AS4Pull?..., and becomes the message protocol.
	 */
	public AS4ClientEndpoint(String uri, String remaining, AS4ClientComponent component) throws URISyntaxException {
		this(uri, component);
		// Holders must exist before any option setter runs, because each setter dereferences its
		// holder without a null check.
		connectionParams = new ConnectionParams();
		processingParams = new ProcessingParams();
		securityParams = new SecurityParams();
		conditionsParams = new ConditionsParams();
		receiptParams = new ReceiptParams();
		responseParams = new ResponseParams();
		// getCamelContext already works here because the delegated constructor passed the
		// component to DefaultEndpoint, which takes the context from it.
		language = this.getCamelContext().resolveLanguage("simple");
		messageProtocol = remaining;
		logger.debug("Component: {} and endpoint URI: {}", this.component, uri);
	}

	// security parameters getters and setters
	public void setPublicKeyForTrustedCert(String publicKeyForTrustedCert) {
		// Like every option setter in this class, this only forwards the value; no checking or
		// conversion happens here.
		this.securityParams.setPublicKeyForTrustedCert(publicKeyForTrustedCert);
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.securityParams.setEncryptionAlgorithm(encryptionAlgorithm);
	}

	public void setEncryptionKeyAlgorithm(String encryptionKeyAlgorithm) {
		this.securityParams.setEncryptionKeyAlgorithm(encryptionKeyAlgorithm);
	}

	public void setPublicKeyAliasForVerificationTable(String publicKeyAliasForVerificationTable) {
		this.securityParams.setPublicKeyAliasForVerificationTable(publicKeyAliasForVerificationTable);
	}

	/**
	 * Receipt options go to receiptParams, which getReceiptParams exposes to code that builds the
	 * outgoing configuration.
	 */
	public void setReceiptRequestType(String receiptRequestType) {
		this.receiptParams.setReceiptRequestType(receiptRequestType);
	}

	public void setRequestReceiptSigning(boolean requestReceiptSigning) {
		this.receiptParams.setRequestReceiptSigning(requestReceiptSigning);
	}

	public void setSaveReceipt(boolean saveReceipt) {
		this.receiptParams.setSaveReceipt(saveReceipt);
	}

	public void setVerifyReceiptSignature(boolean verifyReceiptSignature) {
		this.receiptParams.setVerifyReceiptSignature(verifyReceiptSignature);
	}

	public void setPublicKeyAliasForReceiptVerification(String publicKeyAliasForReceiptVerification) {
		this.receiptParams.setPublicKeyAliasForReceiptVerification(publicKeyAliasForReceiptVerification);
	}

	public void setRetryOnNoReceipt(boolean retryOnNoReceipt) {
		this.receiptParams.setRetryOnNoReceipt(retryOnNoReceipt);
	}

	public ReceiptParams getReceiptParams() {
		return this.receiptParams;
	}

	public void setEncryptAlias(String encryptAlias) {
		this.securityParams.setEncryptAlias(encryptAlias);
	}

	public void setWsSecurityType(String wsSecurityType) {
		this.securityParams.setWsSecurityType(wsSecurityType);
	}

	/**
	 * Credential name and authentication key alias land in connectionParams, not securityParams,
	 * even though they sit among the security setters.
	 */
	public void setCredentialName(String credentialName) {
		this.connectionParams.setCredentialName(credentialName);
	}

	public void setAuthPrivateKeyAlias(String authPrivateKeyAlias) {
		this.connectionParams.setAuthPrivateKeyAlias(authPrivateKeyAlias);
	}

	public void setVerifyMessage(boolean verifyMessage) {
		this.securityParams.setVerifyMessage(verifyMessage);
	}

	public void setVerificationAlias(String verificationAlias) {
		this.securityParams.setVerificationAlias(verificationAlias);
	}

	public void setDecryptMessage(boolean decryptMessage) {
		this.securityParams.setDecryptMessage(decryptMessage);
	}

	public void setDecryptAlias(String decryptAlias) {
		this.securityParams.setDecryptAlias(decryptAlias);
	}

	public void setSignAlias(String signAlias) {
		this.securityParams.setSignAlias(signAlias);
	}

	public void setSignMessage(boolean signMessage) {
		this.securityParams.setSignMessage(signMessage);
	}

	public void setSignAlgorithm(String signAlgorithm) {
		this.securityParams.setSignAlgorithm(signAlgorithm);
	}

	public void setCompressMessage(boolean compressMessage) {
		this.securityParams.setCompressMessage(compressMessage);
	}

	public void setVerificationOptions(String verificationOptions) {
		this.securityParams.setVerificationOptions(verificationOptions);
	}

	public void setDecryptionOptions(String decryptionOptions) {
		this.securityParams.setDecryptionOptions(decryptionOptions);
	}

	public void setPrivateKeyAliasForDecryption(String privateKeyAliasForDecryption) {
		this.securityParams.setPrivateKeyAliasForDecryption(privateKeyAliasForDecryption);
	}

	/**
	 * These receipt-signing options are stored in securityParams rather than receiptParams, so
	 * readers must look there for them.
	 */
	public void setWsSecurityReceiptTypeSender(String wsSecurityReceiptTypeSender) {
		this.securityParams.setWsSecurityReceiptTypeSender(wsSecurityReceiptTypeSender);
	}

	public void setSignAlias4Receipt(String signAlias4Receipt) {
		this.securityParams.setSignAlias4Receipt(signAlias4Receipt);
	}

	public void setSaveMessage(boolean saveMessage) {
		this.securityParams.setSaveMessage(saveMessage);
	}

	public void setSignReceiptAlgorithm(String signReceiptAlgorithm) {
		this.securityParams.setSignReceiptAlgorithm(signReceiptAlgorithm);
	}

	// connection parameters setters
	public void setDestination(String destination) {
		this.connectionParams.setDestination(destination);
	}

	public void setPushExchangePattern(String pushExchangePattern) {
		this.connectionParams.setPushExchangePattern(pushExchangePattern);
	}

	public void setPullExchangePattern(String pullExchangePattern) {
		this.connectionParams.setPullExchangePattern(pullExchangePattern);
	}

	public void setAgreementPush(String agreementPush) {
		this.connectionParams.setAgreementPush(agreementPush);
	}

	public void setAgreementPull(String agreementPull) {
		this.connectionParams.setAgreementPull(agreementPull);
	}

	/**
	 * Stored unevaluated; in pull mode the producer evaluates it per exchange, as a ${header.} or
	 * ${property.} expression or as a trimmed literal, to get the referenced message ID.
	 */
	public void setMessageId(String messageId) {
		this.connectionParams.setMessageId(messageId);
	}

	public void setEndpointUrl(String endpointUrl) {
		this.connectionParams.setEndpointUrl(endpointUrl);
	}

	public void setAuthenticationType(String authenticationType) {
		this.connectionParams.setAuthenticationType(authenticationType);
	}

	public void setSamlEndpoint(String samlEndpoint) {
		this.connectionParams.setSamlEndpoint(samlEndpoint);
	}

	public void setSamlAlias(String samlAlias) {
		this.connectionParams.setSamlAlias(samlAlias);
	}

	// processing parameters setters
	public void setInitiatorPartyType(String initiatorPartyType) {
		this.processingParams.setInitiatorPartyType(initiatorPartyType);
	}

	public void setInitiatorPartyId(String initiatorPartyId) {
		this.processingParams.setInitiatorPartyId(initiatorPartyId);
	}

	public void setInitiatorPartyRole(String initiatorPartyRole) {
		this.processingParams.setInitiatorPartyRole(initiatorPartyRole);
	}

	public void setResponderPartyType(String responderPartyType) {
		this.processingParams.setResponderPartyType(responderPartyType);
	}

	public void setResponderPartyId(String responderPartyId) {
		this.processingParams.setResponderPartyId(responderPartyId);
	}

	public void setResponderPartyRole(String responderPartyRole) {
		this.processingParams.setResponderPartyRole(responderPartyRole);
	}

	public void setBusinessInfoService(String businessInfoService) {
		this.processingParams.setBusinessInfoService(businessInfoService);
	}

	public void setBusinessInfoAction(String businessInfoAction) {
		this.processingParams.setBusinessInfoAction(businessInfoAction);
	}

	public void setBusinessInfoServiceType(String businessInfoServiceType) {
		this.processingParams.setBusinessInfoServiceType(businessInfoServiceType);
	}

	public void setBusinessProperties(String businessProperties) throws ParserConfigurationException, SAXException,
			IOException, XPathExpressionException, AS4Exception {

		// A null value is ignored, so an earlier list stays in place; any other string is parsed
		// by a new PropertyResolver into Property entries using the names key and value, and its
		// parser and XPath exceptions propagate out of this setter.
		if (businessProperties != null) {
			PropertyResolver propertyResolver = new PropertyResolver();
			List<Property> businessPropertyList = propertyResolver.toPropertyList(businessProperties, "key", "value");
			this.processingParams.setBusinessProperties(businessPropertyList);
		}
	}

	public void setPayloadProperties(String payloadProperties) throws ParserConfigurationException, SAXException,
			IOException, XPathExpressionException, AS4Exception {

		// Same flow as setBusinessProperties, but the entries are read with the names payloadKey
		// and payloadValue and stored as payload properties.
		if (payloadProperties != null) {
			PropertyResolver propertyResolver = new PropertyResolver();
			List<Property> payloadPropertyList = propertyResolver.toPropertyList(payloadProperties, "payloadKey",
					"payloadValue");
			this.processingParams.setPayloadProperties(payloadPropertyList);
		}
	}

	public void setAttachmentName(String attachmentName) {
		this.processingParams.setAttachmentName(attachmentName);
	}

	public void setMpc(String mpc) {
		this.processingParams.setMpc(mpc);
	}

	public void setDocumentType(String documentType) {
		this.processingParams.setDocumentType(documentType);
	}

	public void setService(String service) {
		this.processingParams.setService(service);
	}

	public void setServiceType(String serviceType) {
		// Forwards to setServicetype, whose name differs in case from this option.
		this.processingParams.setServicetype(serviceType);
	}

	public void setAction(String action) {
		this.processingParams.setAction(action);
	}

	public void setUserRole(String userRole) {
		this.processingParams.setUserRole(userRole);
	}

	/**
	 * No range check here, so zero or negative durations reach processingParams unchanged.
	 */
	public void setDuplicatePersistDuration(int persistDuration) {
		this.processingParams.setDuplicatePersistDuration(persistDuration);
	}

	public ConnectionParams getConnectionParams() {
		return connectionParams;
	}

	public String getMessageProtocol() {
		return messageProtocol;
	}

	public ProcessingParams getProcessingParams() {
		return processingParams;
	}

	public SecurityParams getSecurityParams() {
		return securityParams;
	}

	public ConditionsParams getConditionsParams() {
		return this.conditionsParams;
	}

	/**
	 * The timeout travels as a String into connectionParams, whereas the pull receipt timeout
	 * below is an int.
	 */
	public void setTimeout(String timeout) {
		this.connectionParams.setTimeout(timeout);
	}

	public void setBodySize(int bodySize) {
		// Body and attachment size limits are kept in conditionsParams, apart from the connection
		// and processing options.
		this.conditionsParams.setBodySize(bodySize);
	}

	public void setAttachmentsSize(int attachmentsSize) {
		this.conditionsParams.setAttachmentsSize(attachmentsSize);
	}

	public CookieHandler getCookieHandler() {
		return cookieHandler;
	}

	// Pull Receipt setters
	public void setPullReceiptOption(String pullReceiptOption) {
		// Pull receipt options live in receiptParams next to the other receipt settings, separate
		// from the connection options of the main request.
		this.receiptParams.setPullReceiptOption(pullReceiptOption);
	}

	public void setPullReceiptTargetURL(String pullReceiptTargetURL) {
		this.receiptParams.setPullReceiptTargetURL(pullReceiptTargetURL);
	}

	public void setPullReceiptAuthenticationType(String pullReceiptAuthenticationType) {
		this.receiptParams.setPullReceiptAuthenticationType(pullReceiptAuthenticationType);
	}

	public void setPullReceiptAuthPrivateKeyAlias(String pullReceiptAuthPrivateKeyAlias) {
		this.receiptParams.setPullReceiptAuthPrivateKeyAlias(pullReceiptAuthPrivateKeyAlias);
	}

	public void setPullReceiptCredentialName(String pullReceiptCredentialName) {
		this.receiptParams.setPullReceiptCredentialName(pullReceiptCredentialName);
	}

	public void setPullReceiptTimeout(int pullReceiptTimeout) {
		this.receiptParams.setPullReceiptTimeout(pullReceiptTimeout);
	}

	public void setPullReceiptSigningOption(String pullReceiptSigningOption) {
		this.receiptParams.setPullReceiptSigningOption(pullReceiptSigningOption);
	}

	public void setPullReceiptPrivateKeyAlias(String pullReceiptPrivateKeyAlias) {
		this.receiptParams.setPullReceiptPrivateKeyAlias(pullReceiptPrivateKeyAlias);
	}

	public void setPullReceiptSignatureAlgorithm(String pullReceiptSignatureAlgorithm) {
		this.receiptParams.setPullReceiptSignatureAlgorithm(pullReceiptSignatureAlgorithm);
	}

	public void setCookieHandler(CookieHandler cookieHandler) {
		this.cookieHandler = cookieHandler;
	}

	public Language getLanguage() {
		return language;
	}

	@Override
	public Producer createProducer() throws Exception {
		// Each call yields a new producer, and every one shares this endpoint and its holders.
		return new AS4ClientProducer(this);
	}

	@Override
	public Consumer createConsumer(Processor processor) throws Exception {
		// The consumer gets this endpoint and the route's processor; configureConsumer then
		// applies the endpoint's consumer options to it.
		AS4ClientConsumer consumer = new AS4ClientConsumer(this, processor);
		/*
		 * Ensures the consumer properties are set from the Endpoint - just like it
		 * would do if you created the consumer via a createConsumer implementation - so
		 * we ensure all the consumer properties are injected from the Endpoint.
		 */
		this.configureConsumer(consumer);
		return consumer;
	}

	@Override
	public boolean isSingleton() {
		// Camel reuses this one instance for the URI, so every producer and consumer it creates
		// reads the same holder objects.
		return true;
	}

	// WS Security Parameters:
	public void setWsSendingMethodTheSigningCertificate(String method) {
		// Stored in securityParams together with the other request-side WS-Security options.
		this.securityParams.setWsSendingMethodTheSigningCertificate(method);
	}

	// Response AdapterSpecific Parameters:
	public void setResponseOption(String responseOption) {
		// Response options mirror several connection and security options under a Response suffix
		// but go to the separate responseParams, so for example setEndpointUrlResponse leaves
		// connectionParams' endpoint URL unchanged.
		this.responseParams.setResponseOption(responseOption);
	}

	public void setEndpointUrlResponse(String endpointUrl) {
		this.responseParams.setEndpointUrl(endpointUrl);
	}

	public void setAgreementPushResponse(String agreementPush) {
		this.responseParams.setAgreementPush(agreementPush);
	}

	public void setAuthenticationTypeResponse(String authenticationType) {
		this.responseParams.setAuthenticationType(authenticationType);
	}

	public void setCredentialNameResponse(String credentialName) {
		this.responseParams.setCredentialName(credentialName);
	}

	public void setAuthPrivateKeyAliasResponse(String authPrivateKeyAliasResponse) {
		this.responseParams.setAuthPrivateKeyAlias(authPrivateKeyAliasResponse);
	}

	public void setWsSecurityTypeResponse(String wsSecurityType) {
		this.responseParams.setWsSecurityType(wsSecurityType);
	}

	public void setSignAliasResponse(String signAlias) {
		this.responseParams.setSignAlias(signAlias);
	}

	public void setSignAlgorithmResponse(String signAlgorithm) {
		this.responseParams.setSignAlgorithm(signAlgorithm);
	}

	public void setEncryptAliasResponse(String encryptAlias) {
		this.responseParams.setEncryptAlias(encryptAlias);
	}

	public void setEncryptionAlgorithmResponse(String encryptionAlgorithm) {
		this.responseParams.setEncryptionAlgorithm(encryptionAlgorithm);
	}

	public void setEncryptionKeyAlgorithmResponse(String encryptionKeyAlgorithm) {
		this.responseParams.setEncryptionKeyAlgorithm(encryptionKeyAlgorithm);
	}

	public void setSaveReceiptResponse(boolean saveReceiptResponse) {
		// The response-side save-receipt flag goes to responseParams, not receiptParams, so it is
		// independent of setSaveReceipt.
		this.responseParams.setSaveReceipt(saveReceiptResponse);
	}

	public ResponseParams getResponseParams() {
		return responseParams;
	}

	public String getQualityOfService() {
		return qualityOfService;
	}

	public void setQualityOfService(String qualityOfService) {
		this.qualityOfService = qualityOfService;
	}
}
