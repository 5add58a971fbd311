/*
 * Holds the sender-side AS4 settings: party and business info, signature verification, decryption,
 * signing, encryption, receipts and response handling, on top of the fields inherited from
 * AS4CommonConfig. Many setters first pass their argument through getDynamicValue, which turns a
 * "pd:<key>" value into the matching Partner Directory parameter for the partner id fixed at
 * construction; other setters store the value as given. Setting the verification table parses an
 * XML table into a list of key aliases and looks up a certificate for each alias. The business and
 * payload property setters evaluate each value with a caller-supplied ExpressionEvaluator and add
 * the results to lists held by this object.
 */
package com.sap.it.rt.as4.model;

import com.sap.it.api.pd.PartnerDirectoryService;
import com.sap.it.api.pd.exception.PartnerDirectoryException;
import com.sap.it.rt.adapter.as4.component.ExpressionEvaluator;
import com.sap.it.rt.adapter.as4.utils.ParserTableUtil;
import com.sap.it.rt.adapter.as4.utils.TableData;
import com.sap.it.rt.adapter.as4.verify.PartnerDirectoryExtractor;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.annotation.ModelFieldPrimitive;
import com.sap.it.rt.as4.model.annotation.ModelSuperClass;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ModelSuperClass(parentClass = AS4CommonConfig.class)
public class AS4SenderConfig extends AS4CommonConfig {
	/**
	 * The logger is keyed to the runtime class, so a subclass instance logs under the subclass
	 * name.
	 */
	protected final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Used only for "pd:" lookups and verification certificate lookups; if it is null, "pd:"
	 * values are kept as literal text.
	 */
	private final PartnerDirectoryService pdService;
	/**
	 * All Partner Directory lookups use this one partner id; if it is null, getDynamicValue leaves
	 * "pd:" values unresolved.
	 */
	private final String partnerId;

	// General Tab

	private String userRole;
	private boolean compressMessage;

	@ModelFieldPrimitive(getModelFieldConstant = "Service")
	private String businessInfoService;

	@ModelFieldPrimitive(getModelFieldConstant = "Service_Type")
	private String businessInfoServiceType;

	@ModelFieldPrimitive(getModelFieldConstant = "Action")
	private String businessInfoAction;

	@ModelFieldPrimitive(getModelFieldConstant = "Attachment_Name")
	private String attachmentName;

	private boolean duplicateMessageIdEnabled;

	@ModelFieldPrimitive(getModelFieldConstant = "Duplicate_Persist_Duration")
	private int duplicatePersistDurationInMinutes;

	private List<Property> businessProperties;
	private List<Property> payloadProperties;

	private String verificationOptions;

	@ModelFieldPrimitive(getModelFieldConstant = "WS_Security_PublicKey_Alias_For_Verification_Table")
	private String publicKeyAliasForVerificationTable;

	/**
	 * One alias per row of the verification table, in row order; rows from repeated calls to the
	 * table setter are appended.
	 */
	private List<String> publicKeyAliases;

	@ModelFieldPrimitive(getModelFieldConstant = "WS_Security_PublicKey_For_Trust_Alias_Verification")
	private String publicKeyForTrustedCert;
	/**
	 * Gets a certificate only for aliases whose lookup returned non-null, so its size and indexes
	 * need not match publicKeyAliases.
	 */
	private List<Certificate> verificationCertificates;

	// Sign Tab

	private String decryptionOptions;

	@ModelFieldPrimitive(getModelFieldConstant = "WS_Security_Privatekey_Alias_For_Descryption")
	private String privateKeyAliasForDecryption;
	private String wsSecurityType;

	@ModelFieldPrimitive(getModelFieldConstant = "Security_Sign_Key_Alias")
	private String signAlias;
	private String signAlgorithm;
	private PrivateKey messageSigningPrivateKey;
	private X509Certificate messageSigningCertificate;

	// Encrypt Tab
	@ModelFieldPrimitive(getModelFieldConstant = "Security_Encrypt_Key_Alias")
	private String encryptAlias;
	private X509Certificate messageEncryptCertificate;
	private String encryptionAlgorithm;
	private String keyEncryptionAlgorithm;

	private String wsSendingMethodTheSigningCertificate;

	private String wsSecurityReceiptTypeSender;
	@ModelFieldPrimitive(getModelFieldConstant = "WS_Security_Sign_Alias_Receipt")
	private String signAlias4Receipt;
	private String signReceiptAlgorithm;

	// response tab
	private String responseOption;
	private String endpointUrlResponse;
	private boolean responseCompressMessage;
	private String agreementPushResponse;
	private String authenticationTypeResponse;
	private String credentialNameResponse;
	private String authPrivateKeyAliasResponse;
	private boolean saveReceiptResponse;
	private boolean saveReceipt;
	private boolean verifyReceiptSignature;
	
	@ModelFieldPrimitive(getModelFieldConstant = "Receipt_Verify_Signature_Publickey")
	private String verifyReceiptSignaturePublicKeyAlias;
	private X509Certificate receiptVerificationCertificate;

	@Override
	public void setAgreementPush(String agreementPush) {
		// Each inherited party and agreement setter resolves a "pd:" value first, so the
		// superclass stores the resolved text.
		agreementPush = getDynamicValue(agreementPush);
		super.setAgreementPush(agreementPush);
	}

	/**
	 * Both lists are created here so the table setter can append to them; the business and payload
	 * property lists stay null until their setters run.
	 */
	public AS4SenderConfig(PartnerDirectoryService pdService, String partnerId) {
		this.pdService = pdService;
		this.partnerId = partnerId;
		publicKeyAliases = new ArrayList<>();
		verificationCertificates = new ArrayList<>();
	}
	@Override
	public void setInitiatorPartyId(String initiatorPartyId) {
		initiatorPartyId = getDynamicValue(initiatorPartyId);
		super.setInitiatorPartyId(initiatorPartyId);
	}
	@Override
	public void setInitiatorPartyType(String initiatorPartyType) {
		initiatorPartyType = getDynamicValue(initiatorPartyType);
		super.setInitiatorPartyType(initiatorPartyType);
	}
	@Override
	public void setInitiatorPartyRole(String initiatorPartyRole) {
		initiatorPartyRole = getDynamicValue(initiatorPartyRole);
		super.setInitiatorPartyRole(initiatorPartyRole);
	}
	@Override
	public void setResponderPartyId(String responderPartyId) {
		responderPartyId = getDynamicValue(responderPartyId);
		super.setResponderPartyId(responderPartyId);
	}
	@Override
	public void setResponderPartyType(String responderPartyType) {
		responderPartyType = getDynamicValue(responderPartyType);
		super.setResponderPartyType(responderPartyType);
	}
	@Override
	public void setResponderPartyRole(String responderPartyRole) {
		responderPartyRole = getDynamicValue(responderPartyRole);
		super.setResponderPartyRole(responderPartyRole);
	}

	public void setBusinessInfoService(String businessInfoService) {
		businessInfoService = getDynamicValue(businessInfoService);
		this.businessInfoService = businessInfoService;
	}

	public String getBusinessInfoService() {
		return businessInfoService;
	}

	public void setBusinessInfoServiceType(String businessInfoServiceType) {
		businessInfoServiceType = getDynamicValue(businessInfoServiceType);
		this.businessInfoServiceType = businessInfoServiceType;
	}

	public String getBusinessInfoServiceType() {
		return businessInfoServiceType;
	}

	public void setBusinessInfoAction(String businessInfoAction) {
		businessInfoAction = getDynamicValue(businessInfoAction);
		this.businessInfoAction = businessInfoAction;
	}

	public String getBusinessInfoAction() {
		return businessInfoAction;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setVerificationOptions(String verificationOptions) {
		this.verificationOptions = verificationOptions;
	}

	public String getVerificationOptions() {
		return verificationOptions;
	}

	/**
	 * Keeps the raw XML string, then reads each row's "publicKeyAliasForVerification" field,
	 * records the alias and asks the Partner Directory for that alias's certificate. For a two-row
	 * table both aliases are added, and up to two certificates.
	 */
	public void setPublicKeyAliasForVerificationTable(String publicKeyAliasForVerificationTable) {
		this.publicKeyAliasForVerificationTable = publicKeyAliasForVerificationTable;
		log.debug("Public key alias: {}", publicKeyAliasForVerificationTable);

		try {
			TableData tabData = ParserTableUtil.parseXML(publicKeyAliasForVerificationTable);
			int rowCount = tabData.getRowCount();
			for(int i = 0; i < rowCount; i++) {
				TableData.Row row = tabData.getRow(i);

				String keyAlias = row.getFieldValue("publicKeyAliasForVerification");
				publicKeyAliases.add(keyAlias);

				PartnerDirectoryExtractor partnerDirectoryExtractor = new PartnerDirectoryExtractor(null);
				// The lookup uses the same service and partner id that getDynamicValue uses.
				Certificate cert = partnerDirectoryExtractor.getCertificateFromPartnerDirectory(keyAlias, pdService, partnerId);
				if(cert != null)
					verificationCertificates.add(cert);

			}
		} catch (AS4Exception | CertificateException e) {
			// A parse or certificate error is only logged. Rows handled before the failure stay in
			// both lists, and no exception reaches the caller.
			log.error("Fail to parse XML of public key aliases table. {}.", publicKeyAliasForVerificationTable, e);
		}
	}

	/**
	 * Returns the parsed alias list, not the XML string stored by the setter. The caller gets the
	 * live list, so changes to it affect this object.
	 */
	public List<String> getPublicKeyAliasForVerificationTable() {
		return this.publicKeyAliases;
	}

	public void setPublicKeyForTrustedCert(String publicKeyForTrustedCert) {
		this.publicKeyForTrustedCert = publicKeyForTrustedCert;
	}

	public String getPublicKeyForTrustedCert() {
		return publicKeyForTrustedCert;
	}

	public List<Certificate> getVerificationCertificates() {
		return verificationCertificates;
	}

	public void setDecryptionOptions(String decryptionOptions) {
		this.decryptionOptions = decryptionOptions;
	}

	public String getDecryptionOptions() {
		return decryptionOptions;
	}

	public void setPrivateKeyAliasForDecryption(String privateKeyAliasForDecryption) {
		// Resolved through getDynamicValue, so "pd:<key>" becomes the partner's parameter value.
		privateKeyAliasForDecryption = getDynamicValue(privateKeyAliasForDecryption);
		this.privateKeyAliasForDecryption = privateKeyAliasForDecryption;
	}

	public String getPrivateKeyAliasForDecryption() {
		return privateKeyAliasForDecryption;
	}

	public void setWsSecurityReceiptTypeSender(String wsSecurityReceiptTypeSender) {
		this.wsSecurityReceiptTypeSender = wsSecurityReceiptTypeSender;
	}

	public String getWsSecurityReceiptTypeSender() {
		return wsSecurityReceiptTypeSender;
	}

	public void setSignAlias4Receipt(String signAlias4Receipt) {
		// Resolved through getDynamicValue, unlike signAlias and encryptAlias, which are stored as
		// given.
		signAlias4Receipt = getDynamicValue(signAlias4Receipt);
		this.signAlias4Receipt = signAlias4Receipt;
	}

	public String getSignAlias4Receipt() {
		return signAlias4Receipt;
	}

	public void setSignReceiptAlgorithm(String signReceiptAlgorithm) {
		this.signReceiptAlgorithm = signReceiptAlgorithm;
	}

	public String getSignReceiptAlgorithm() {
		return signReceiptAlgorithm;
	}

	public boolean isDuplicateMessageIdEnabled() {
		return duplicateMessageIdEnabled;
	}

	public void setDuplicateMessageIdEnabled(boolean duplicateMessageIdEnabled) {
		this.duplicateMessageIdEnabled = duplicateMessageIdEnabled;
	}

	public int getDuplicatePersistDurationInMinutes() {
		return duplicatePersistDurationInMinutes;
	}

	public void setDuplicatePersistDurationInMinutes(int duplicatePersistDurationInMinutes) {
		this.duplicatePersistDurationInMinutes = duplicatePersistDurationInMinutes;
	}

	/**
	 * Creates the list on first use, then adds a new Property for each input entry, keeping the
	 * key and replacing the value with evaluator.getEvaluatedString(value). A null input leaves
	 * the list created but empty. A second call appends to the list instead of replacing it.
	 * getBusinessProperties returns null only if this method was never called.
	 */
	public void setBusinessProperties(ExpressionEvaluator evaluator, List<Property> businessProperties) {
		if (this.businessProperties == null) {
			this.businessProperties = new ArrayList<>();
		}
		if (businessProperties != null) {
			for (Property p : businessProperties)
				this.businessProperties.add(new Property(p.getKey(), evaluator.getEvaluatedString(p.getValue())));
		}
	}

	public List<Property> getBusinessProperties() {
		return businessProperties;
	}

	/**
	 * Works like setBusinessProperties: creates the list on first use, evaluates each value, keeps
	 * each key, and appends on repeated calls.
	 */
	public void setPayloadProperties(ExpressionEvaluator evaluator, List<Property> payloadProperties) {
		if (this.payloadProperties == null) {
			this.payloadProperties = new ArrayList<>();
		}
		if (payloadProperties != null) {
			for (Property p : payloadProperties)
				this.payloadProperties.add(new Property(p.getKey(), evaluator.getEvaluatedString(p.getValue())));
		}
	}

	public List<Property> getPayloadProperties() {
		return payloadProperties;
	}

	public String getSignAlias() {
		return signAlias;
	}

	/**
	 * Stored exactly as given, with no "pd:" resolution.
	 */
	public void setSignAlias(String signAlias) {
		this.signAlias = signAlias;
	}

	public String getSignAlgorithm() {
		return signAlgorithm;
	}

	public void setSignAlgorithm(String signAlgorithm) {
		this.signAlgorithm = signAlgorithm;
	}

	public PrivateKey getMessageSigningPrivateKey() {
		return messageSigningPrivateKey;
	}

	public void setMessageSigningPrivateKey(PrivateKey messageSigningPrivateKey) {
		this.messageSigningPrivateKey = messageSigningPrivateKey;
	}

	public X509Certificate getMessageSigningCertificate() {
		return messageSigningCertificate;
	}

	public void setMessageSigningCertificate(X509Certificate messageSigningCertificate) {
		this.messageSigningCertificate = messageSigningCertificate;
	}

	public String getWsSecurityType() {
		return wsSecurityType;
	}

	public void setWsSecurityType(String wsSecurityType) {
		this.wsSecurityType = wsSecurityType;
	}

	/**
	 * Replaces the list, so any certificates already collected by
	 * setPublicKeyAliasForVerificationTable are dropped when this runs afterwards.
	 */
	public void setVerificationCertificates(List<Certificate> verificationCertificates) {
		this.verificationCertificates = verificationCertificates;
	}

	public String getEncryptAlias() {
		return encryptAlias;
	}

	public void setEncryptAlias(String encryptAlias) {
		// Stored exactly as given, with no "pd:" resolution.
		this.encryptAlias = encryptAlias;
	}

	public X509Certificate getMessageEncryptCertificate() {
		return messageEncryptCertificate;
	}

	public void setMessageEncryptCertificate(X509Certificate messageEncryptCertificate) {
		this.messageEncryptCertificate = messageEncryptCertificate;
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	public String getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}

	public void setKeyEncryptionAlgorithm(String keyEncryptionAlgorithm) {
		this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public String getWsSendingMethodTheSigningCertificate() {
		return wsSendingMethodTheSigningCertificate;
	}

	public void setWsSendingMethodTheSigningCertificate(String wsSendingMethodTheSigningCertificate) {
		this.wsSendingMethodTheSigningCertificate = wsSendingMethodTheSigningCertificate;
	}

	/**
	 * Returns null, or any value without the "pd:" prefix, unchanged. Otherwise it needs both the
	 * service and the partner id, then reads the key after the colon. For example, "pd:X" looks up
	 * parameter X for partnerId as a String. In every failure path the original expression is
	 * returned, so callers cannot tell a resolved value from an unresolved one.
	 */
	private String getDynamicValue(String expression) {
		if (expression == null || !expression.startsWith("pd:")) {
			return expression;
		}
		if (pdService != null && partnerId != null) {
			// String.split drops trailing empty tokens: "pd:X" gives ["pd","X"] (length 2),
			// "pd:a:b" gives three tokens, and "pd:" gives one token. The last two are logged as
			// wrong format.
			String tokens[] = expression.split(":");
			if (tokens.length == 2) {
				String key = tokens[1];
				try {
					return pdService.getParameter(key, partnerId, String.class);
				} catch (PartnerDirectoryException e) {
					log.error("Could not get dynamic value of expression '{}'.", expression, e);
					// A Partner Directory error falls back to the literal expression instead of
					// failing the setter.
					return expression;
				}
			} else {
				log.warn("Expression '{}' is wrong format.", expression);
			}
		} else {
			log.warn("Could not get dynamic value because service is {} or Partner Id is {}.", pdService, partnerId);
		}
		return expression;
	}

	public boolean isPushAndPush() {
		// Exact, case-sensitive match; a null or any other responseOption gives false.
		return "pushAndPush".equals(responseOption);
	}

	/**
	 * @param responseOption the responseOption to set
	 */
	public void setResponseOption(String responseOption) {
		this.responseOption = responseOption;
	}

	/**
	 * @return the endpointUrlResponse
	 */
	public String getEndpointUrlResponse() {
		return endpointUrlResponse;
	}

	/**
	 * @param endpointUrlResponse the endpointUrlResponse to set
	 */
	public void setEndpointUrlResponse(String endpointUrlResponse) {
		// Resolved through getDynamicValue, so a "pd:<key>" URL is looked up for the partner.
		this.endpointUrlResponse = getDynamicValue(endpointUrlResponse);
	}

	/**
	 * @return the agreementPushResponse
	 */
	public String getAgreementPushResponse() {
		return agreementPushResponse;
	}

	/**
	 * @param agreementPushResponse the agreementPushResponse to set
	 */
	public void setAgreementPushResponse(String agreementPushResponse) {
		// Resolved through getDynamicValue before it is stored.
		this.agreementPushResponse = getDynamicValue(agreementPushResponse);
	}

	/**
	 * @return the authenticationTypeResponse
	 */
	public String getAuthenticationTypeResponse() {
		return authenticationTypeResponse;
	}

	/**
	 * @param authenticationTypeResponse the authenticationTypeResponse to set
	 */
	public void setAuthenticationTypeResponse(String authenticationTypeResponse) {
		this.authenticationTypeResponse = authenticationTypeResponse;
	}

	/**
	 * @return the credentialNameResponse
	 */
	public String getCredentialNameResponse() {
		return credentialNameResponse;
	}

	/**
	 * @param credentialNameResponse the credentialNameResponse to set
	 */
	public void setCredentialNameResponse(String credentialNameResponse) {
		// Resolved through getDynamicValue before it is stored.
		this.credentialNameResponse = getDynamicValue(credentialNameResponse);
	}

	/**
	 * @return the authPrivateKeyAliasResponse
	 */
	public String getAuthPrivateKeyAliasResponse() {
		return authPrivateKeyAliasResponse;
	}

	/**
	 * @param authPrivateKeyAliasResponse the authPrivateKeyAliasResponse to set
	 */
	public void setAuthPrivateKeyAliasResponse(String authPrivateKeyAliasResponse) {
		// Resolved through getDynamicValue before it is stored.
		this.authPrivateKeyAliasResponse = getDynamicValue(authPrivateKeyAliasResponse);
	}

	public boolean isCompressMessage() {
		return compressMessage;
	}

	public void setCompressMessage(boolean compressMessage) {
		this.compressMessage = compressMessage;
	}

	public boolean isSaveReceiptResponse() {
		return saveReceiptResponse;
	}

	public void setSaveReceiptResponse(boolean saveReceiptResponse) {
		this.saveReceiptResponse = saveReceiptResponse;
	}

	public boolean isResponseCompressMessage() {
		return responseCompressMessage;
	}

	public void setResponseCompressMessage(boolean responseCompressMessage) {
		this.responseCompressMessage = responseCompressMessage;
	}

	public boolean isSaveReceipt() {
		return saveReceipt;
	}

	public void setSaveReceipt(boolean saveReceipt) {
		this.saveReceipt = saveReceipt;
	}

	public boolean isVerifyReceiptSignature() {
		return verifyReceiptSignature;
	}

	public void setVerifyReceiptSignature(boolean verifyReceiptSignature) {
		this.verifyReceiptSignature = verifyReceiptSignature;
	}

	public String getVerifyReceiptSignaturePublicKeyAlias() {
		return verifyReceiptSignaturePublicKeyAlias;
	}

	public void setVerifyReceiptSignaturePublicKeyAlias(String verifyReceiptSignaturePublicKeyAlias) {
		// Resolved through getDynamicValue; the alias stored here is the resolved value.
		this.verifyReceiptSignaturePublicKeyAlias = getDynamicValue(verifyReceiptSignaturePublicKeyAlias);
	}

	public X509Certificate getReceiptVerificationCertificate() {
		return receiptVerificationCertificate;
	}

	public void setReceiptVerificationCertificate(X509Certificate receiptVerificationCertificate) {
		// Stored as given; this setter does not load the certificate from the alias field.
		this.receiptVerificationCertificate = receiptVerificationCertificate;
	}
	
}
