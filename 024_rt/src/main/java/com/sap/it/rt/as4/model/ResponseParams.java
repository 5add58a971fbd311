/*
 * Carries the response settings as a mutable bean of twelve String fields and one boolean, each
 * with a getter that returns it and a setter that assigns it directly. Without a constructor, the
 * Strings start null and saveReceipt starts false. No field is derived from another, so a signing
 * alias and its algorithm come from separate calls and can disagree.
 */
package com.sap.it.rt.as4.model;

public class ResponseParams {	
	
	private String responseOption;
	/**
	 * Stored as a String and never parsed, so a malformed address passes through unchanged.
	 */
	private String endpointUrl;
	private String agreementPush;
	/**
	 * The authentication type does not decide which of the credential name or key alias below is
	 * kept; both are stored whenever set.
	 */
	private String authenticationType;
	private String credentialName;
	private String authPrivateKeyAlias;
	private String wsSecurityType;
	private String signAlias;
	private String signAlgorithm;
	/**
	 * The encryption alias and both algorithm names are unchecked text, and null is accepted.
	 */
	private String encryptAlias;
	private String encryptionAlgorithm;
	private String encryptionKeyAlgorithm;
	/**
	 * Separate from ReceiptParams.saveReceipt, so setting one leaves the other untouched.
	 */
	private boolean saveReceipt;
	
	public String getResponseOption() {
		return responseOption;
	}
	public void setResponseOption(String responseOption) {
		this.responseOption = responseOption;
	}
	public String getEndpointUrl() {
		return endpointUrl;
	}
	public void setEndpointUrl(String endpointUrl) {
		this.endpointUrl = endpointUrl;
	}
	public String getAgreementPush() {
		return agreementPush;
	}
	public void setAgreementPush(String agreementPush) {
		this.agreementPush = agreementPush;
	}
	public String getAuthenticationType() {
		return authenticationType;
	}
	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}
	public String getCredentialName() {
		return credentialName;
	}
	public void setCredentialName(String credentialName) {
		this.credentialName = credentialName;
	}
	public String getAuthPrivateKeyAlias() {
		return authPrivateKeyAlias;
	}
	public void setAuthPrivateKeyAlias(String authPrivateKeyAlias) {
		this.authPrivateKeyAlias = authPrivateKeyAlias;
	}
	public String getWsSecurityType() {
		return wsSecurityType;
	}
	public void setWsSecurityType(String wsSecurityType) {
		this.wsSecurityType = wsSecurityType;
	}
	public String getSignAlias() {
		return signAlias;
	}
	public void setSignAlias(String signAlias) {
		this.signAlias = signAlias;
	}
	public String getSignAlgorithm() {
		return signAlgorithm;
	}
	public void setSignAlgorithm(String signAlgorithm) {
		this.signAlgorithm = signAlgorithm;
	}
	public String getEncryptAlias() {
		return encryptAlias;
	}
	public void setEncryptAlias(String encryptAlias) {
		this.encryptAlias = encryptAlias;
	}
	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}
	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}
	public String getEncryptionKeyAlgorithm() {
		return encryptionKeyAlgorithm;
	}
	public void setEncryptionKeyAlgorithm(String encryptionKeyAlgorithm) {
		this.encryptionKeyAlgorithm = encryptionKeyAlgorithm;
	}
	public boolean isSaveReceipt() {
		return saveReceipt;
	}
	public void setSaveReceipt(boolean saveReceipt) {
		this.saveReceipt = saveReceipt;
	}
	

}
