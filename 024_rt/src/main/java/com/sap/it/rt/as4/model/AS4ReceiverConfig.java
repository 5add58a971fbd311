/*
 * Holds the settings of an AS4 receiver channel on top of what AS4CommonConfig carries, together
 * with the resolved keys, certificates, credentials, key and trust managers and message
 * identifiers that go with them. Most values are plain fields read and written through paired
 * accessors with no checks, so a field that was never set reads as null, false or zero. Fields
 * tagged with ModelFieldPrimitive name a model field constant, and pmode is tagged with
 * ModelFieldReference, while resolved objects such as keys, certificates, passwords and managers
 * carry no tag. The two property setters, getPayloadProperties, getTrustManagers and
 * getPullReceiptAuthCredentialPassword are the only members with logic: the lists grow across
 * setter calls, and those getters hand out a copy or a default instead of the stored value.
 */
package com.sap.it.rt.as4.model;

import com.sap.it.rt.adapter.as4.utils.CookieHandlerWrapper;
import com.sap.it.rt.as4.model.annotation.ModelFieldPrimitive;
import com.sap.it.rt.as4.model.annotation.ModelFieldReference;
import com.sap.it.rt.as4.model.pmode.PMode;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * 
 * Receiver Channel Configuration
 * 
 *
 */
public class AS4ReceiverConfig extends AS4CommonConfig {

	// pull signalmessages
	@ModelFieldPrimitive(getModelFieldConstant = "Agreement")
	private String agreementPull;
	// transport
	@ModelFieldPrimitive(getModelFieldConstant = "AuthenticationType")
	private String authenticationType;
	/**
	 * Alias of the key used for transport authentication; the resolved key material lives
	 * separately in keyManagers, and nothing here derives one from the other, so changing the
	 * alias alone leaves keyManagers as they were.
	 */
	@ModelFieldPrimitive(getModelFieldConstant = "Authentication_Key_Alias")
	private String authPrivateKeyAlias;
	/**
	 * Stored and returned as the same array reference, with no copy and no empty-array default,
	 * unlike trustManagers.
	 */
	private KeyManager[] keyManagers;
	@ModelFieldPrimitive(getModelFieldConstant = "Credential_Name")
	private String credentialName;
	/**
	 * The resolved user name and password carry no model field tag, unlike credentialName, and
	 * nothing in this class fills them from that name.
	 */
	private String username;
	private char[] password;
	@ModelFieldPrimitive(getModelFieldConstant = "SAML_Endpoint_URL")
	private String samlEndpoint;
	@ModelFieldPrimitive(getModelFieldConstant = "SAML_Key_Alias")
	private String samlAlias;
	/**
	 * Key and certificate objects for SAML signing, kept beside samlAlias but set independently of
	 * it.
	 */
	private PrivateKey samlSigningPrivateKey;
	private X509Certificate samlSigningCertificate;
	/**
	 * Primitive int, so it reads 0 when never set; pullReceiptTimeout, by contrast, is an Integer
	 * and can read null.
	 */
	@ModelFieldPrimitive(getModelFieldConstant = "Connection_Timeout")
	private int timeout;

	// payload
	private boolean compressMessage;
	// service and action reference
	@ModelFieldPrimitive(getModelFieldConstant = "Service")
	private String service;
	/**
	 * Unlike service and action, the service type has no model field tag.
	 */
	private String serviceType;
	@ModelFieldPrimitive(getModelFieldConstant = "Action")
	private String action;

	// business and payload properties
	private List<Property> businessProperties;
	/**
	 * Kept as a list of Property entries but exposed by getPayloadProperties as a key-to-value
	 * map.
	 */
	private List<Property> payloadProperties;

	// message signing
	private boolean signMessage;
	@ModelFieldPrimitive(getModelFieldConstant = "Security_Sign_Key_Alias")
	private String signAlias;
	/**
	 * Signing key and certificate are set apart from signAlias; no method here checks that they
	 * match it.
	 */
	private PrivateKey messageSigningPrivateKey;
	private X509Certificate messageSigningCertificate;
	@ModelFieldPrimitive(getModelFieldConstant = "Security_Sign_Message_Algorithm")
	private String signAlgorithm;
	
	// message encryption
	@ModelFieldPrimitive(getModelFieldConstant = "Security_Type")
	private String wsSecurityType;
	@ModelFieldPrimitive(getModelFieldConstant = "Security_Encrypt_Key_Alias")
	private String encryptAlias;
	/**
	 * Only a certificate is kept for encryption, while signing also keeps a private key.
	 */
	private X509Certificate messageEncryptCertificate;

	// message verification
	private boolean verifyMessage;
	@ModelFieldPrimitive(getModelFieldConstant = "Security_Verify_Public_Key_Alias")
	private String verificationAlias;
	/**
	 * Certificate used for verification, set independently of verifyMessage and verificationAlias.
	 */
	private X509Certificate messageVerificationCertificate;

	// message decryption
	private boolean decryptMessage;
	@ModelFieldPrimitive(getModelFieldConstant = "Security_Decrypt_Key_Alias")
	private String decryptAlias;
	/**
	 * Decryption keeps an X509Certificate here, not a PrivateKey, and it is set separately from
	 * decryptAlias.
	 */
	private X509Certificate messageDecryptCertificate;

	// receipt options
	private boolean saveReceipt;
	/**
	 * Flag, alias and certificate for receipt verification are three independent fields; setting
	 * the flag does not load the certificate.
	 */
	private boolean verifyReceiptSignature;
	@ModelFieldPrimitive(getModelFieldConstant = "Verify_Receipt_Alias")
	private String publicKeyAliasForReceiptVerification;
	private X509Certificate receiptVerificationCertificate;

	// receipt filled if pull
	private String pullReceiptOption;
	
	/**
	 * The pull receipt settings repeat the transport and signing settings above as a separate set,
	 * so changing the main authentication, timeout or signing values does not change them.
	 */
	@ModelFieldPrimitive(getModelFieldConstant = "Pull_Receipt_TargetURL")
	private String pullReceiptTargetURL;
	/**
	 * Untagged, like pullReceiptSignOption and pullReceiptSignatureAlgorithm further down.
	 */
	private String pullReceiptAuthenticationType;
	@ModelFieldPrimitive(getModelFieldConstant = "Pull_Receipt_Auth_Privatekey_Alias")
	private String pullReceiptAuthPrivateKeyAlias;
	private KeyManager[] pullReceiptKeyManagers;
	@ModelFieldPrimitive(getModelFieldConstant = "Pull_Receipt_Credential_Name")
	private String pullReceiptCredentialName;
	private String pullReceiptAuthCredentialUsername;
	private char[] pullReceiptAuthCredentialPassword;
	@ModelFieldPrimitive(getModelFieldConstant = "Pull_Receipt_Connection_Timeout")
	private Integer pullReceiptTimeout;
	private String pullReceiptSignOption;
	@ModelFieldPrimitive(getModelFieldConstant = "Pull_Receipt_WS_Security_Sign_Privatekey_Alias")
	private String pullReceiptPrivateKeyAlias;
	private String pullReceiptSignatureAlgorithm;

	// additional request headers
	private Map<String, List<String>> additionalRequestHeaders;

	// Payload
	private boolean isPayloadCompressed;

	/**
	 * Like refToMessageId, conversationId and mplId, this value carries no model field tag.
	 */
	private String appliesTo;

	@ModelFieldPrimitive(getModelFieldConstant = "AdapterMessageId")
	private String messageId;
	
	private String refToMessageId;

	@ModelFieldReference
	private PMode pmode;

	private NonRepudiationInformation nonRepudiationInformation;

	private String conversationId;

	/**
	 * Held by reference as given; this class neither creates nor resets it.
	 */
	private CookieHandlerWrapper cookieHandlerWrapper;

	// trust managers for https
	private TrustManager[] trustManagers;
	
	// used for storing the MPLId
	private String mplId;

	public void setAgreementPull(String agreementPull) {
		this.agreementPull = agreementPull;
	}

	public String getAgreementPull() {
		return agreementPull;
	}

	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}

	public String getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthPrivateKeyAlias(String authPrivateKeyAlias) {
		this.authPrivateKeyAlias = authPrivateKeyAlias;
	}

	public String getAuthPrivateKeyAlias() {
		return authPrivateKeyAlias;
	}

	/**
	 * Returns the stored array itself, so a caller that changes an element changes this config
	 * too.
	 */
	public KeyManager[] getKeyManagers() {
		return keyManagers;
	}

	public void setKeyManagers(KeyManager[] keyManagers) {
		this.keyManagers = keyManagers;
	}

	public void setCredentialName(String credentialName) {
		this.credentialName = credentialName;
	}

	public String getCredentialName() {
		return credentialName;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	/**
	 * Hands out the stored array rather than a copy, unlike getPullReceiptAuthCredentialPassword,
	 * so clearing the returned array also clears the value held here.
	 */
	public char[] getPassword() {
		return password;
	}

	public void setSamlEndpoint(String samlEndpoint) {
		this.samlEndpoint = samlEndpoint;
	}

	public String getSamlEndpoint() {
		return samlEndpoint;
	}

	public void setSamlAlias(String samlAlias) {
		this.samlAlias = samlAlias;
	}

	public String getSamlAlias() {
		return samlAlias;
	}

	public void setSamlSigningPrivateKey(PrivateKey samlSigningPrivateKey) {
		this.samlSigningPrivateKey = samlSigningPrivateKey;
	}

	public PrivateKey getSamlSigningPrivateKey() {
		return samlSigningPrivateKey;
	}

	public void setSamlSigningCertificate(X509Certificate samlSigningCertificate) {
		this.samlSigningCertificate = samlSigningCertificate;
	}

	public X509Certificate getSamlSigningCertificate() {
		return samlSigningCertificate;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setCompressMessage(boolean compressMessage) {
		this.compressMessage = compressMessage;
	}

	public boolean isCompressMessage() {
		return compressMessage;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getService() {
		return service;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	/**
	 * Appends instead of replacing: the first call creates the list and each later call adds to
	 * it, so calling with [a] and then [b] leaves [a, b]. Passing null still creates an empty
	 * list, which makes getBusinessProperties return an empty list instead of null.
	 */
	public void setBusinessProperties(List<Property> businessProperties) {
		if (this.businessProperties == null) {
			this.businessProperties = new ArrayList<Property>();
		}
		if (businessProperties != null) {
			this.businessProperties.addAll(businessProperties);
		}
	}

	/**
	 * Returns null until setBusinessProperties has run at least once, and after that the live
	 * list, so changes made through it show in this config.
	 */
	public List<Property> getBusinessProperties() {
		return businessProperties;
	}

	/**
	 * Same accumulate rule as setBusinessProperties: a first call with null creates an empty list,
	 * and later calls add to it without removing earlier entries.
	 */
	public void setPayloadProperties(List<Property> payloadProperties) {
		if (this.payloadProperties == null) {
			this.payloadProperties = new ArrayList<Property>();
		}
		if (payloadProperties != null) {
			this.payloadProperties.addAll(payloadProperties);
		}
	}

	/**
	 * Builds a new map on each call, so edits to the result never reach the stored list. Entries
	 * go in list order and a repeated key keeps the last value, so [(k, 1), (k, 2)] gives {k=2}.
	 * An empty map comes back when the list was never created.
	 */
	public Map<String, String> getPayloadProperties() {
		Map<String, String> properties = new HashMap<String, String>();
		if (payloadProperties == null) {
			return properties;
		}
		for (Property p : payloadProperties) {
			properties.put(p.getKey(), p.getValue());
		}
		return properties;
	}

	public void setSignMessage(boolean signMessage) {
		this.signMessage = signMessage;
	}

	public boolean isSignMessage() {
		return signMessage;
	}

	public void setSignAlias(String signAlias) {
		this.signAlias = signAlias;
	}

	public String getSignAlias() {
		return signAlias;
	}

	public void setMessageSigningPrivateKey(PrivateKey messageSigningPrivateKey) {
		this.messageSigningPrivateKey = messageSigningPrivateKey;
	}

	public PrivateKey getMessageSigningPrivateKey() {
		return messageSigningPrivateKey;
	}

	public void setMessageSigningCertificate(X509Certificate messageSigningCertificate) {
		this.messageSigningCertificate = messageSigningCertificate;
	}

	public X509Certificate getMessageSigningCertificate() {
		return messageSigningCertificate;
	}

	public void setSignAlgorithm(String signAlgorithm) {
		this.signAlgorithm = signAlgorithm;
	}

	public String getSignAlgorithm() {
		return signAlgorithm;
	}

	public void setWsSecurityType(String wsSecurityType) {
		this.wsSecurityType = wsSecurityType;
	}

	public String getWsSecurityType() {
		return wsSecurityType;
	}

	public void setEncryptAlias(String encryptAlias) {
		this.encryptAlias = encryptAlias;
	}

	public String getEncryptAlias() {
		return encryptAlias;
	}

	public void setMessageEncryptCertificate(X509Certificate messageEncryptCertificate) {
		this.messageEncryptCertificate = messageEncryptCertificate;
	}

	public X509Certificate getMessageEncryptCertificate() {
		return messageEncryptCertificate;
	}

	public void setVerifyMessage(boolean verifyMessage) {
		this.verifyMessage = verifyMessage;
	}

	public boolean isVerifyMessage() {
		return verifyMessage;
	}

	public void setVerificationAlias(String verificationAlias) {
		this.verificationAlias = verificationAlias;
	}

	public String getVerificationAlias() {
		return verificationAlias;
	}

	public void setMessageVerificationCertificate(X509Certificate messageVerificationCertificate) {
		this.messageVerificationCertificate = messageVerificationCertificate;
	}

	public X509Certificate getMessageVerificationCertificate() {
		return messageVerificationCertificate;
	}

	public boolean isDecryptMessage() {
		return decryptMessage;
	}

	public void setDecryptMessage(boolean decryptMessage) {
		this.decryptMessage = decryptMessage;
	}

	public String getDecryptAlias() {
		return decryptAlias;
	}

	public void setDecryptAlias(String decryptAlias) {
		this.decryptAlias = decryptAlias;
	}

	public X509Certificate getMessageDecryptCertificate() {
		return messageDecryptCertificate;
	}

	public void setMessageDecryptCertificate(X509Certificate messageDecryptCertificate) {
		this.messageDecryptCertificate = messageDecryptCertificate;
	}

	public void setSaveReceipt(boolean saveReceipt) {
		this.saveReceipt = saveReceipt;
	}

	public boolean isSaveReceipt() {
		return saveReceipt;
	}

	public void setVerifyReceiptSignature(boolean verifyReceiptSignature) {
		this.verifyReceiptSignature = verifyReceiptSignature;
	}

	public boolean isVerifyReceiptSignature() {
		return verifyReceiptSignature;
	}

	public void setPublicKeyAliasForReceiptVerification(String publicKeyAliasForReceiptVerification) {
		this.publicKeyAliasForReceiptVerification = publicKeyAliasForReceiptVerification;
	}

	public String getPublicKeyAliasForReceiptVerification() {
		return publicKeyAliasForReceiptVerification;
	}

	public void setReceiptVerificationCertificate(X509Certificate receiptVerificationCertificate) {
		this.receiptVerificationCertificate = receiptVerificationCertificate;
	}

	public X509Certificate getReceiptVerificationCertificate() {
		return receiptVerificationCertificate;
	}

	/**
	 * Stored by reference as given; the getter returns the same map, which may be null.
	 */
	public void setAdditionalRequestHeaders(Map<String, List<String>> additionalRequestHeaders) {
		this.additionalRequestHeaders = additionalRequestHeaders;
	}

	public Map<String, List<String>> getAdditionalRequestHeaders() {
		return additionalRequestHeaders;
	}

	/**
	 * This flag and compressMessage are separate fields with separate accessors; setting one does
	 * not change the other.
	 */
	public void setPayloadCompressed(boolean isPayloadCompressed) {
		this.isPayloadCompressed = isPayloadCompressed;
	}

	public boolean isPayloadCompressed() {
		return isPayloadCompressed;
	}

	public void setAppliesTo(String appliesTo) {
		this.appliesTo = appliesTo;
	}

	public String getAppliesTo() {
		return appliesTo;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setRefToMessageId(String refToMessageId) {
		this.refToMessageId = refToMessageId;
	}

	public String getRefToMessageId() {
		return refToMessageId;
	}

	public void setPmode(PMode pmode) {
		this.pmode = pmode;
	}

	public PMode getPmode() {
		return pmode;
	}

	public void setNonRepudiationInformation(NonRepudiationInformation nonRepudiationInformation) {
		this.nonRepudiationInformation = nonRepudiationInformation;
	}

	public NonRepudiationInformation getNonRepudiationInformation() {
		return nonRepudiationInformation;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setCookieHandlerWrapper(CookieHandlerWrapper cookieHandlerWrapper) {
		this.cookieHandlerWrapper = cookieHandlerWrapper;
	}

	public CookieHandlerWrapper getCookieHandlerWrapper() {
		return cookieHandlerWrapper;
	}

	/**
	 * The array is stored as given; only the getter copies.
	 */
	public void setTrustManagers(TrustManager[] trustManagers) {
		this.trustManagers = trustManagers;
	}

	/**
	 * Never returns null: an unset field gives an empty array, and otherwise the result is a new
	 * array of the same length holding the same manager objects, so replacing entries in it leaves
	 * this config unchanged.
	 */
	public TrustManager[] getTrustManagers() {
		if (null == trustManagers) {
			return new TrustManager[0];
		}
		return Arrays.copyOf(trustManagers, trustManagers.length);
	}
	
	public String getPullReceiptTargetURL() {
		return pullReceiptTargetURL;
	}

	public void setPullReceiptTargetURL(String pullReceiptTargetURL) {
		this.pullReceiptTargetURL = pullReceiptTargetURL;
	}

	public String getPullReceiptAuthenticationType() {
		return pullReceiptAuthenticationType;
	}

	public void setPullReceiptAuthenticationType(String pullReceiptAuthenticationType) {
		this.pullReceiptAuthenticationType = pullReceiptAuthenticationType;
	}

	public String getPullReceiptAuthPrivateKeyAlias() {
		return pullReceiptAuthPrivateKeyAlias;
	}

	public void setPullReceiptAuthPrivateKeyAlias(String pullReceiptAuthPrivateKeyAlias) {
		this.pullReceiptAuthPrivateKeyAlias = pullReceiptAuthPrivateKeyAlias;
	}

	public KeyManager[] getPullReceiptKeyManagers() {
		return pullReceiptKeyManagers;
	}

	public void setPullReceiptKeyManagers(KeyManager[] pullReceiptKeyManagers) {
		this.pullReceiptKeyManagers = pullReceiptKeyManagers;
	}

	public String getPullReceiptCredentialName() {
		return pullReceiptCredentialName;
	}

	public void setPullReceiptCredentialName(String pullReceiptCredentialName) {
		this.pullReceiptCredentialName = pullReceiptCredentialName;
	}

	public String getPullReceiptSignOption() {
		return pullReceiptSignOption;
	}

	public void setPullReceiptSignOption(String pullReceiptSignOption) {
		this.pullReceiptSignOption = pullReceiptSignOption;
	}

	public String getPullReceiptPrivateKeyAlias() {
		return pullReceiptPrivateKeyAlias;
	}

	public void setPullReceiptPrivateKeyAlias(String pullReceiptPrivateKeyAlias) {
		this.pullReceiptPrivateKeyAlias = pullReceiptPrivateKeyAlias;
	}

	public String getPullReceiptSignatureAlgorithm() {
		return pullReceiptSignatureAlgorithm;
	}

	public void setPullReceiptSignatureAlgorithm(String pullReceiptSignatureAlgorithm) {
		this.pullReceiptSignatureAlgorithm = pullReceiptSignatureAlgorithm;
	}

	public String getPullReceiptAuthCredentialUsername() {
		return pullReceiptAuthCredentialUsername;
	}

	public void setPullReceiptAuthCredentialUsername(String pullReceiptAuthCredentialUsername) {
		this.pullReceiptAuthCredentialUsername = pullReceiptAuthCredentialUsername;
	}

	/**
	 * Returns null when the password is unset, or else a copy of the stored characters, so a
	 * caller may clear the returned array without wiping the stored password.
	 */
	public char[] getPullReceiptAuthCredentialPassword() {
		if (pullReceiptAuthCredentialPassword == null) {
			return null;
		}
		return Arrays.copyOf(pullReceiptAuthCredentialPassword, pullReceiptAuthCredentialPassword.length);
	}

	/**
	 * Keeps the passed array itself, so later changes the caller makes to that array are visible
	 * here.
	 */
	public void setPullReceiptAuthCredentialPassword(char[] pullReceiptAuthCredentialPassword) {
		this.pullReceiptAuthCredentialPassword = pullReceiptAuthCredentialPassword;
	}

	/**
	 * May return null, since the field is an Integer with no default.
	 */
	public Integer getPullReceiptTimeout() {
		return pullReceiptTimeout;
	}

	public void setPullReceiptTimeout(Integer pullReceiptTimeout) {
		this.pullReceiptTimeout = pullReceiptTimeout;
	}

	public String getPullReceiptOption() {
		return pullReceiptOption;
	}

	public void setPullReceiptOption(String pullReceiptOption) {
		this.pullReceiptOption = pullReceiptOption;
	}

	public String getMplId() {
		return mplId;
	}

	public void setMplId(String mplId) {
		this.mplId = mplId;
	}
	
}
