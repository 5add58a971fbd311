/*
 * Builds the per-message AS4 receiver configuration from the endpoint's configured parameters.
 * Message headers can override those parameters, and for two certificates exchange properties can
 * too. getReceiverConfigObject first generates a push or pull P-Mode from the endpoint's message
 * protocol. It then applies header overrides to that P-Mode and to the config, and fills in the
 * connection, security and receipt settings, resolving aliases and credential names through one
 * SecurityProvider. Most values taken from a header are also written to the adapter message log
 * with a suffix marking their source. The steps share state only through the config object and
 * test what earlier steps set, so their order matters.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.api.asdk.exception.KeystoreException;
import com.sap.it.api.asdk.exception.SecureStoreException;
import com.sap.it.api.asdk.securestore.UserCredential;
import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.rt.adapter.as4.utils.CookieHandlerWrapper;
import com.sap.it.rt.adapter.as4.utils.SecurityUtil;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.ConnectionParams;
import com.sap.it.rt.as4.model.ReceiptParams;
import com.sap.it.rt.as4.model.SecurityParams;
import com.sap.it.rt.as4.model.pmode.PMode;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.apache.camel.Exchange;

/**
 * Each instance is tied to one endpoint and one exchange; every call of getReceiverConfigObject
 * builds a new config with its own evaluator and SecurityProvider.
 */
public class ReceiverConfigConstructor extends ConfigConstructor {
	private static final String WS_SECURITY_SIGN_AND_ENCRYPT = "signAndEncrypt";
	private static final String WS_SECURITY_SIGN = "sign";
	/**
	 * Appended to message log values that came from a header, so a header value of true is logged
	 * as "true (Read from Message Header)".
	 */
	private static final String READ_FROM_MESSAGE_HEADER = " (Read from Message Header)";

	private final String messageId;
	private final AS4ClientEndpoint endpoint;
	private final Exchange exchange;

	public ReceiverConfigConstructor(AS4ClientEndpoint endpoint, Exchange exchange, String messageId,
			AdapterMessageLog messageLog) {
		super(messageLog);
		this.endpoint = endpoint;
		this.exchange = exchange;
		this.messageId = messageId;
	}

	/**
	 * @return AS4ReceiverConfig returns the data needed to send a request through
	 *         the AS4 Client
	 */
	public AS4ReceiverConfig getReceiverConfigObject() throws AS4Exception, KeystoreException, SecureStoreException {

		AS4ReceiverConfig config = new AS4ReceiverConfig();
		// Endpoint parameters are passed through this evaluator as well as the header expressions,
		// so any configured parameter may itself be an expression resolved against this exchange.
		ExpressionEvaluator evaluator = new ExpressionEvaluator(exchange, endpoint.getLanguage());
		// Must run first: updateFromHeader writes into the P-Mode's security settings, and
		// getSecurityParams reads them back.
		setPmode(config, evaluator);
		// Header values set here are kept by the later steps: getConnectionParams and
		// getSecurityParams set the authentication type and the WS security type only when no
		// header supplied them.
		updateFromHeader(config, evaluator);
		// One provider serves every key, certificate and credential lookup below and afterwards
		// supplies the trust managers set on the config.
		SecurityProvider securityProvider = new SecurityProvider();
		getConnectionParams(config, evaluator, securityProvider);
		getSecurityParams(config,evaluator,securityProvider);
		getReceiptParams(config,evaluator,securityProvider);
		setAppliesTo(config, evaluator);
		config.setMessageId(messageId);
		// Runs after getConnectionParams, which set the compress flag from the endpoint, so a
		// compress header overrides it in push mode; in pull mode the endpoint value stands.
		if (isPush()) {
			Boolean compressMessage = evaluator.getEvaluatedBoolean("${header.SAP_AS4_Outbound_Compress_Message}");
			if (compressMessage != null) {
				getMessageLog().setStringProperty("Security_Compress_Message",
						compressMessage + READ_FROM_MESSAGE_HEADER);
				config.setCompressMessage(compressMessage);
			}
		}
		config.setCookieHandlerWrapper(new CookieHandlerWrapper(endpoint.getCookieHandler(), exchange));
		config.setTrustManagers(securityProvider.getTrustManagers());
		// Each link of the chain is checked, so a missing exchange, message, header map or log ID
		// header leaves the MPL id unset instead of throwing.
		if (null != exchange && null != exchange.getIn() && null != exchange.getIn().getHeaders()
				&& null != exchange.getIn().getHeader("SAP_MessageProcessingLogID")) {
			config.setMplId(exchange.getIn().getHeader("SAP_MessageProcessingLogID").toString());
		}
		config.setQualityOfService(endpoint.getQualityOfService());
		// Update MPL now that the client config is set.
		updateMPL(config, AS4ReceiverConfig.class);
		return config;
	}

	/**
	 * Push mode handles the receipt returned for a sent message; pull mode handles the receipt
	 * signal for a pulled message.
	 */
	private void getReceiptParams(AS4ReceiverConfig config, ExpressionEvaluator evaluator, SecurityProvider securityProvider) throws KeystoreException, SecureStoreException {
		ReceiptParams receiptParams = endpoint.getReceiptParams();
		if (isPush()) {
			getReceiptPushedMessageParams(config, evaluator, securityProvider, receiptParams);
		} else {
			getSignalPulledMessageParams(config, evaluator, securityProvider, receiptParams);
		}
	}

	private void getReceiptPushedMessageParams(AS4ReceiverConfig config, ExpressionEvaluator evaluator,
			SecurityProvider securityProvider, ReceiptParams receiptParams) throws KeystoreException {
		// A present header was already applied by updateFromHeader, so the endpoint's save-receipt
		// value is only a fallback and must not overwrite it.
		if (evaluator.getEvaluatedBoolean("${header.SAP_AS4_Outbound_Save_Receipt}") == null) {
			config.setSaveReceipt(receiptParams.isSaveReceipt());
		}

		// The header is read again here, although updateFromHeader already applied it, so that the
		// log can record where the verify value came from.
		Boolean verifySign = evaluator.getEvaluatedBoolean("${header.SAP_AS4_Outbound_Verify_Receipt}");
		if (verifySign != null) {
			getMessageLog().setStringProperty("Security_Verify_Sign", verifySign + READ_FROM_MESSAGE_HEADER);
			config.setVerifyReceiptSignature(verifySign);
		} else {
			getMessageLog().setStringProperty("Security_Verify_Sign",
					Boolean.toString(receiptParams.isVerifyReceiptSignature()));

			config.setVerifyReceiptSignature(receiptParams.isVerifyReceiptSignature());
		}

		// A certificate supplied by header or property in updateFromHeader takes precedence; only
		// without one is the configured alias evaluated and resolved. If verification is false,
		// neither alias nor certificate is set.
		if (config.isVerifyReceiptSignature() && config.getReceiptVerificationCertificate() == null) {
			config.setPublicKeyAliasForReceiptVerification(
					evaluator.getEvaluatedString(receiptParams.getPublicKeyAliasForReceiptVerification()));

			config.setReceiptVerificationCertificate((X509Certificate) securityProvider
					.getCertificate(config.getPublicKeyAliasForReceiptVerification()));
		}
	}

	/**
	 * The pull receipt option comes from its header if present, else from the endpoint; both paths
	 * log the chosen value.
	 */
	private void getSignalPulledMessageParams(AS4ReceiverConfig config, ExpressionEvaluator evaluator,
			SecurityProvider securityProvider, ReceiptParams receiptParams)
			throws SecureStoreException, KeystoreException {
		String pullReceiptOptionExpression = evaluator.getEvaluatedString("${header.SAP_AS4_Outbound_Pull_Receipt_Option}");
		if (null != pullReceiptOptionExpression) {
			getMessageLog().setStringProperty("Pull_Receipt_Option",
					pullReceiptOptionExpression + READ_FROM_MESSAGE_HEADER);
			config.setPullReceiptOption(pullReceiptOptionExpression);
		} else {
			config.setPullReceiptOption(receiptParams.getPullReceiptOption());
			getMessageLog().setStringProperty("Pull_Receipt_Option", receiptParams.getPullReceiptOption());
		}

		// Only the exact string "required" triggers the connection and signing setup for pulled
		// receipts; any other value, or null, leaves those settings unset.
		if ("required".equals(config.getPullReceiptOption())) {
			getSignalPulledMessageConnectionParams(config, evaluator, securityProvider, receiptParams);
			getSignalPulledMessageSecurityParams(config, evaluator, receiptParams);
		}
	}

	private void getSignalPulledMessageSecurityParams(AS4ReceiverConfig config, ExpressionEvaluator evaluator,
			ReceiptParams receiptParams) {
		String pullReceiptSignOptionExpression = evaluator.getEvaluatedString("${header.SAP_AS4_Outbound_Pull_Receipt_Sign_Option}");
		if (null != pullReceiptSignOptionExpression) {
			getMessageLog().setStringProperty("Pull_Receipt_WS_Security_Sign_Receipt_Option",
					pullReceiptSignOptionExpression + READ_FROM_MESSAGE_HEADER);
			config.setPullReceiptSignOption(pullReceiptSignOptionExpression);
		} else {
			config.setPullReceiptSignOption(receiptParams.getPullReceiptSigningOption());
			getMessageLog().setStringProperty("Pull_Receipt_WS_Security_Sign_Receipt_Option",
					config.getPullReceiptSignOption());
		}
		// The signing key alias and algorithm are filled only when signing is "required". The
		// alias is copied as configured, without passing through the evaluator, unlike the other
		// aliases here.
		if ("required".equals(config.getPullReceiptSignOption())) {
			config.setPullReceiptPrivateKeyAlias(receiptParams.getPullReceiptPrivateKeyAlias());
			String pullReceiptSignAlgorithmExpression = evaluator.getEvaluatedString("${header.SAP_AS4_Outbound_Pull_Receipt_Sign_Algorithm}");
			if (null != pullReceiptSignAlgorithmExpression) {
				getMessageLog().setStringProperty("Pull_Receipt_WS_Security_Sign_Receipt_Algorithm",
						pullReceiptSignAlgorithmExpression + READ_FROM_MESSAGE_HEADER);
				config.setPullReceiptSignatureAlgorithm(pullReceiptSignAlgorithmExpression);
			} else {
				config.setPullReceiptSignatureAlgorithm(receiptParams.getPullReceiptSignatureAlgorithm());
				getMessageLog().setStringProperty("Pull_Receipt_WS_Security_Sign_Receipt_Algorithm",
						config.getPullReceiptSignatureAlgorithm());
			}
		}
	}

	private void getSignalPulledMessageConnectionParams(AS4ReceiverConfig config, ExpressionEvaluator evaluator,
			SecurityProvider securityProvider, ReceiptParams receiptParams)
			throws SecureStoreException, KeystoreException {
		// The target URL is always evaluated from the endpoint parameter; no header overrides it.
		config.setPullReceiptTargetURL(evaluator.getEvaluatedString(receiptParams.getPullReceiptTargetURL()));
		String pullReceiptAuthenTypeExpression = evaluator.getEvaluatedString("${header.SAP_AS4_Outbound_Pull_Receipt_Authentication_Type}");
		if (null != pullReceiptAuthenTypeExpression) {
			getMessageLog().setStringProperty("Pull_Receipt_Authentication_Type",
					pullReceiptAuthenTypeExpression + READ_FROM_MESSAGE_HEADER);
			config.setPullReceiptAuthenticationType(pullReceiptAuthenTypeExpression);
		} else {
			config.setPullReceiptAuthenticationType(receiptParams.getPullReceiptAuthenticationType());
			getMessageLog().setStringProperty("Pull_Receipt_Authentication_Type",
					config.getPullReceiptAuthenticationType());
		}
		// "basic" resolves the evaluated credential name to a username and password, "clientCert"
		// builds key managers for the evaluated key alias, and any other type sets neither.
		if ("basic".equals(config.getPullReceiptAuthenticationType())) {
			config.setPullReceiptCredentialName(evaluator.getEvaluatedString(receiptParams.getPullReceiptCredentialName()));
			UserCredential userCredential = securityProvider.getUserCredential(config.getPullReceiptCredentialName());
			config.setPullReceiptAuthCredentialUsername(userCredential.getUsername());
			config.setPullReceiptAuthCredentialPassword(userCredential.getPassword());
		} else if ("clientCert".equals(config.getPullReceiptAuthenticationType())) {
			config.setPullReceiptAuthPrivateKeyAlias(evaluator.getEvaluatedString(receiptParams.getPullReceiptAuthPrivateKeyAlias()));
			config.setPullReceiptKeyManagers(securityProvider.getKeyManagers(config.getPullReceiptAuthPrivateKeyAlias()));
		}
		// The configured pull receipt timeout is scaled by 1000, so 30 becomes 30000.
		config.setPullReceiptTimeout(receiptParams.getPullReceiptTimeout()*1000);
	}

	private void getSecurityParams(AS4ReceiverConfig config,ExpressionEvaluator evaluator,
			SecurityProvider securityProvider)throws AS4Exception, KeystoreException {
		SecurityParams securityParams = endpoint.getSecurityParams();
		// The sign flag always comes from the endpoint; the header sign-message value acts on the
		// P-Mode, not on this flag.
		config.setSignMessage(securityParams.isSignMessage());
		// A WS security type from the header, set earlier in updateFromHeader, is kept; the
		// endpoint value is only a fallback.
		if (config.getWsSecurityType() == null) {
			config.setWsSecurityType(evaluator.getEvaluatedString(securityParams.getWsSecurityType()));
		}
		// Must run before the signing and encryption checks below. It can only switch these on:
		// with a sign-message header of false and type "sign", signing ends up required.
		updateSecurity(config); //update based on WS Security Type
		// When signing is required, the evaluated sign alias supplies the private key and the
		// certificate, and the algorithm comes from the endpoint.
		if (config.getPmode().getSecurity().isSigningRequired()) {
			config.setSignAlias(evaluator.getEvaluatedString(securityParams.getSignAlias()));
			config.setSignAlgorithm(evaluator.getEvaluatedString(securityParams.getSignAlgorithm()));
			config.setMessageSigningPrivateKey(securityProvider.getPrivateKey(config.getSignAlias()));
			config.setMessageSigningCertificate(
					(X509Certificate) securityProvider.getCertificate(config.getSignAlias()));
			
		}

		// A certificate already set from the encryption-certificate header or property is kept;
		// only without one is the configured encrypt alias resolved.
		if (config.getPmode().getSecurity().isEncryptionRequired() && config.getMessageEncryptCertificate() == null) {
			config.setEncryptAlias(evaluator.getEvaluatedString(securityParams.getEncryptAlias()));
			config.setMessageEncryptCertificate(
					(X509Certificate) securityProvider.getCertificate(config.getEncryptAlias()));
		}

		// Only pull mode reads the verify and decrypt flags, from inbound headers or the endpoint.
		// In push mode they are not set here, so the two checks below see whatever the config
		// already holds.
		if (!isPush()) { 
			Boolean verifySign = evaluator.getEvaluatedBoolean("${header.SAP_AS4_Inbound_Verify_Sign}");
			if (verifySign != null) {
				getMessageLog().setStringProperty("Security_Verify_Sign", verifySign + READ_FROM_MESSAGE_HEADER);
				config.setVerifyMessage(verifySign);
			} else {
				getMessageLog().setStringProperty("Security_Verify_Sign",
						Boolean.toString(securityParams.isVerifyMessage()));
				config.setVerifyMessage(securityParams.isVerifyMessage());
			}

			Boolean decryptMessage = evaluator.getEvaluatedBoolean("${header.SAP_AS4_Inbound_Response_Decrypt_Message}");
			if (decryptMessage != null) {
				getMessageLog().setStringProperty("Security_Decrypt_Message",
						decryptMessage + READ_FROM_MESSAGE_HEADER);
				config.setDecryptMessage(decryptMessage);
			} else {
				getMessageLog().setStringProperty("Security_Decrypt_Message",
						Boolean.toString(securityParams.isDecryptMessage()));
				config.setDecryptMessage(securityParams.isDecryptMessage());
			}
		}

		// The verification certificate is resolved from the evaluated alias only when verification
		// is on.
		if (config.isVerifyMessage()) {
			config.setVerificationAlias(evaluator.getEvaluatedString(securityParams.getVerificationAlias()));
			config.setMessageVerificationCertificate(
					(X509Certificate) securityProvider.getCertificate(config.getVerificationAlias()));
		}
		
		// The decrypt alias resolves to a certificate through the same provider lookup used for
		// verification.
		if (config.isDecryptMessage()) {
			config.setDecryptAlias(evaluator.getEvaluatedString(securityParams.getDecryptAlias()));
			config.setMessageDecryptCertificate(
					(X509Certificate) securityProvider.getCertificate(config.getDecryptAlias()));
		}
	}

	private void getConnectionParams(AS4ReceiverConfig config, ExpressionEvaluator evaluator,
			SecurityProvider securityProvider) throws AS4Exception, KeystoreException, SecureStoreException {
		ConnectionParams connectionParams = endpoint.getConnectionParams();
		// The URL and both agreement values are evaluated from endpoint parameters; no header
		// overrides them here.
		config.setEndpointUrl(evaluator.getEvaluatedString(connectionParams.getEndpointUrl()));
		config.setAgreementPull(evaluator.getEvaluatedString(connectionParams.getAgreementPull()));
		config.setAgreementPush(evaluator.getEvaluatedString(connectionParams.getAgreementPush()));
		// An authentication type from the header, set earlier by updateFromHeader, wins; otherwise
		// the endpoint's value is evaluated and written back.
		String authenticationType = config.getAuthenticationType();
		if (authenticationType == null) {
			authenticationType = evaluator.getEvaluatedString(connectionParams.getAuthenticationType());
		}
		config.setAuthenticationType(authenticationType);
		// Any value other than the three handled here sets no credentials.
		if ("saml".equals(authenticationType)) {
			// For SAML, one evaluated alias supplies both the signing private key and the signing
			// certificate.
			config.setSamlEndpoint(evaluator.getEvaluatedString(connectionParams.getSamlEndpoint()));
			config.setSamlAlias(evaluator.getEvaluatedString(connectionParams.getSamlAlias()));
			config.setSamlSigningPrivateKey(securityProvider.getPrivateKey(config.getSamlAlias()));
			config.setSamlSigningCertificate(
					(X509Certificate) securityProvider.getCertificate(config.getSamlAlias()));

		} else if ("basic".equals(authenticationType)) {
			config.setCredentialName(evaluator.getEvaluatedString(connectionParams.getCredentialName()));
			UserCredential credential = securityProvider.getUserCredential(config.getCredentialName());
			config.setUsername(credential.getUsername());
			config.setPassword(credential.getPassword());
		} else if ("clientCert".equals(authenticationType)) {
			config.setAuthPrivateKeyAlias(evaluator.getEvaluatedString(connectionParams.getAuthPrivateKeyAlias()));
			config.setKeyManagers(securityProvider.getKeyManagers(config.getAuthPrivateKeyAlias()));

		}
		// The timeout expression is evaluated and converted; a null result gives 0 through
		// getTimeoutInMillis.
		config.setTimeout(getTimeoutInMillis(evaluator.getEvaluatedString(endpoint.getConnectionParams().getTimeout())));
		// The endpoint compress value set here may be replaced by the push-mode header in
		// getReceiverConfigObject.
		config.setCompressMessage(endpoint.getSecurityParams().isCompressMessage());

	}

	private void setAppliesTo(AS4ReceiverConfig config, ExpressionEvaluator evaluator) {
		// A header value is used as it is, with no URL rule applied, and is logged with the header
		// suffix.
		String appliesTo = evaluator.getEvaluatedString("${header.SAP_AS4_Outbound_ATO_SAML_AppliesTo}");
		// With no header, the applies-to value depends on the endpoint URL. A URL containing
		// "test", for example a test host, is used as it is. Every other URL maps to the fixed
		// services address.
		if (appliesTo == null) {
			appliesTo = evaluator.getEvaluatedString(endpoint.getConnectionParams().getEndpointUrl());
			if (appliesTo != null && !appliesTo.contains("test")) {
				appliesTo = "https://ato.sbr.gov.au/services";
			}

			// A null endpoint URL leaves appliesTo null, and null is what gets logged and set.
			getMessageLog().setStringProperty("AppliesTo", appliesTo);
		} else {
			getMessageLog().setStringProperty("AppliesTo", appliesTo + READ_FROM_MESSAGE_HEADER);
		}

		config.setAppliesTo(appliesTo);

	}

	/**
	 * Chooses the P-Mode generator by message protocol: "AS4Push" uses the push generator and
	 * every other protocol uses the pull generator.
	 */
	private void setPmode(AS4ReceiverConfig config, ExpressionEvaluator evaluator) {
		PModeGenerator pModeGenerator;
		if (isPush()) {

			pModeGenerator = new PushPModeGenerator(endpoint, evaluator);
		} else {
			pModeGenerator = new PullPModeGenerator(endpoint, evaluator);
		}
		PMode pmode = pModeGenerator.createPMode();
		config.setPmode(pmode);
	}

	/**
	 * @param timeoutInSeconds
	 *            timeout in seconds
	 * @return time in milliseconds
	 */
	private int getTimeoutInMillis(String timeoutInSeconds) {
		// A null string gives 0 (no timeout); a non-numeric one throws NumberFormatException. For
		// example, "60" returns 60000, and values above 2147483 overflow.
		return timeoutInSeconds == null ? 0 : Integer.parseInt(timeoutInSeconds) * 1000;
	}

	/**
	 * @return whether or not the AS4 Message Protocol being used is push
	 */
	private boolean isPush() {
		// An exact, case-sensitive comparison; any other protocol string counts as pull.
		return endpoint.getMessageProtocol().equals("AS4Push");
	}

	/**
	 * Applies header overrides to the P-Mode security settings and to the config before the
	 * endpoint defaults are filled in. Each value is applied and logged only when its header
	 * evaluates to non-null, so absent headers leave the generated P-Mode and the config as they
	 * were.
	 */
	private void updateFromHeader(AS4ReceiverConfig config, ExpressionEvaluator evaluator) {
		PMode pmode = config.getPmode();
		String signMessageExpression = "${header.SAP_AS4_Outbound_Sign_Message}";
		String signAlgoExpression = "${header.SAP_AS4_Outbound_Signing_Algorithm}";
		String encAlgoExpression = "${header.SAP_AS4_Outbound_Encryption_Algorithm}";
		
		// With the ebMS pull MEP binding, only the sign-message and signing-algorithm headers
		// switch to their inbound names; the encryption, key encryption and other headers keep
		// their outbound names.
		if ("http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/pull".equals(pmode.getMepBinding())) {
			signMessageExpression ="${header.SAP_AS4_Inbound_Sign_Message}";
			signAlgoExpression = "${header.SAP_AS4_Inbound_Signing_Algorithm}";
		}

		// message signing

		Boolean signMessage = evaluator.getEvaluatedBoolean(signMessageExpression);
		if (signMessage != null) {
			getMessageLog().setStringProperty("Security_Sign_Message", signMessage + READ_FROM_MESSAGE_HEADER);
			pmode.getSecurity().setSigningRequired(signMessage);
		}

		String sendingMethod = evaluator.getEvaluatedString("${header.SAP_AS4_Outbound_Security_Sending_Method}");
		if (sendingMethod != null) {
			getMessageLog().setStringProperty("Security_Sending_Method", sendingMethod + READ_FROM_MESSAGE_HEADER);
			pmode.getSecurity().setWsSendingMethodTheSigningCertificate(sendingMethod);
		}

		String signAlgo = evaluator.getEvaluatedString(signAlgoExpression);
		if (signAlgo != null) {
			getMessageLog().setStringProperty("Security_Sign_Message_Algorithm",
					signAlgo + READ_FROM_MESSAGE_HEADER);
			// The one header value fills both the signature algorithm and the signature hash
			// function.
			pmode.getSecurity().setX509SignatureAlgorithm(signAlgo);
			pmode.getSecurity().setX509SignatureHashFunction(signAlgo);
		}

		String encAlgo = evaluator.getEvaluatedString(encAlgoExpression);
		if (encAlgo != null) {
			getMessageLog().setStringProperty("Encryption_Algorithm", encAlgo + READ_FROM_MESSAGE_HEADER);
			pmode.getSecurity().setEncryptionAlgorithm(encAlgo);
		}

		String encKeyAlgo = evaluator.getEvaluatedString("${header.SAP_AS4_Outbound_Key_Encryption_Algorithm}");
		if (encKeyAlgo != null) {
			getMessageLog().setStringProperty("Key_Encryption_Algorithm", encKeyAlgo + READ_FROM_MESSAGE_HEADER);
			pmode.getSecurity().setEncryptionKeyAlgorithm(encKeyAlgo);
		}

		// Authentication Type
		String authTypeExpression = "${header.SAP_AS4_Outbound_Authentication_Type}";
		String authType = evaluator.getEvaluatedString(authTypeExpression);
		// Setting this makes getConnectionParams skip the endpoint's authentication type.
		if (authType != null) {
			getMessageLog().setStringProperty("Authentication Type", authType + READ_FROM_MESSAGE_HEADER);
			config.setAuthenticationType(authType);
		}

		// WS Security Type
		String securityTypeExpression = "${header.SAP_AS4_Outbound_Security_Type}";
		String securityType = evaluator.getEvaluatedString(securityTypeExpression);
		if (securityType != null) {
			getMessageLog().setStringProperty("Security Type", securityType + READ_FROM_MESSAGE_HEADER);
			// Setting this makes getSecurityParams skip the endpoint's WS security type.
			config.setWsSecurityType(securityType);
		}

		// Save Receipt
		String saveReceiptExpression = "${header.SAP_AS4_Outbound_Save_Receipt}";
		Boolean saveReceipt = evaluator.getEvaluatedBoolean(saveReceiptExpression);
		if (saveReceipt != null) {
			getMessageLog().setStringProperty("Save Receipt", saveReceipt + READ_FROM_MESSAGE_HEADER);
			config.setSaveReceipt(saveReceipt);
		}

		// Verify Receipt - read from Outbound Verify Receipt parameter
		String verifyReceiptExpression = "${header.SAP_AS4_Outbound_Verify_Receipt}";
		Boolean verifyReceipt = evaluator.getEvaluatedBoolean(verifyReceiptExpression);

		if (verifyReceipt != null) {
			getMessageLog().setStringProperty("Verify Receipt", verifyReceipt + READ_FROM_MESSAGE_HEADER);
			config.setVerifyReceiptSignature(verifyReceipt);
		}

		// Check for Encryption Certificate in the Header or Property.
		Object encryptionCertObject = evaluator.getEvaluatedObject("${header.SAP_AS4_Outbound_Encryption_Cert}");
		if (encryptionCertObject == null) {
			encryptionCertObject = evaluator.getEvaluatedObject("${property.SAP_AS4_Outbound_Encryption_Cert}");
		}
		if (encryptionCertObject instanceof Certificate) {
			config.setMessageEncryptCertificate(
					SecurityUtil.getX509CertificateFromCertificate((Certificate) encryptionCertObject));
		}

		// Same header-then-property order as the encryption certificate; a certificate set here
		// stops getReceiptPushedMessageParams from resolving the verification alias.
		Object verifyReceiptCertObject = evaluator.getEvaluatedObject("${header.SAP_AS4_Outbound_Verify_Receipt_Cert}");
		if (verifyReceiptCertObject == null) {
			verifyReceiptCertObject = evaluator.getEvaluatedObject("${property.SAP_AS4_Outbound_Verify_Receipt_Cert}");
		}
		if (verifyReceiptCertObject instanceof Certificate) {
			config.setReceiptVerificationCertificate(
					SecurityUtil.getX509CertificateFromCertificate((Certificate) verifyReceiptCertObject));
		}
	}

	/**
	 * Maps the WS security type onto the P-Mode. "sign" turns signing on, "signAndEncrypt" turns
	 * on both signing and encryption, and null or any other string leaves the P-Mode unchanged.
	 * Neither flag is ever switched off here.
	 */
	private void updateSecurity(AS4ReceiverConfig param) {
		PMode pmode = param.getPmode();
		if (param.getWsSecurityType() == null) {
			return ;
		}
		if (param.getWsSecurityType().equals(WS_SECURITY_SIGN)) {
			pmode.getSecurity().setSigningRequired(true);
		} else if (param.getWsSecurityType().equals(WS_SECURITY_SIGN_AND_ENCRYPT)) {
			pmode.getSecurity().setSigningRequired(true);
			pmode.getSecurity().setEncryptionRequired(true);
		}
	}
	
}
