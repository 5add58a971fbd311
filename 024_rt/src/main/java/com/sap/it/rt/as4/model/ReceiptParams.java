/*
 * Holds the receipt settings as a mutable bean in which every private field has a public getter
 * that returns it and a setter that assigns it, with no validation, defaults or derived values.
 * Without a constructor, String fields start as null, the boolean flags as false and the pull
 * timeout as 0 until a setter runs. Callers fill the object through the setters and read it back
 * later. The class imposes no call order and never checks that related fields agree, such as a
 * flag and its key alias.
 */
package com.sap.it.rt.as4.model;

/**
 * Defines parameters for Security Receipt 
 *
 */
public class ReceiptParams {
	/**
	 * Free text rather than an enum, so whatever the caller passes, including null, is stored and
	 * returned unchanged.
	 */
	private String receiptRequestType;
	private boolean requestReceiptSigning;
	private boolean saveReceipt;
	
	private boolean verifyReceiptSignature;
	/**
	 * Only a name: the class neither looks it up nor ties it to verifyReceiptSignature, so an
	 * alias can be set while that flag stays false.
	 */
	private String publicKeyAliasForReceiptVerification;
	
	private boolean retryOnNoReceipt;

	/**
	 * The pull fields below are set one by one, so setting pullReceiptOption leaves the URL,
	 * authentication and signing fields null until each gets its own setter call.
	 */
	private String pullReceiptOption;
	private String pullReceiptTargetURL;

	/**
	 * Type, key alias and credential name are independent, so an alias and a credential can both
	 * be held at once whatever the type says.
	 */
	private String pullReceiptAuthenticationType;
	private String pullReceiptAuthPrivateKeyAlias;
	private String pullReceiptCredentialName;
	
	/**
	 * A plain int with no unit or range check: 0, the default, and negative values are stored as
	 * given.
	 */
	private int pullReceiptTimeout;
	private String pullReceiptSigningOption;
	private String pullReceiptPrivateKeyAlias;
	private String pullReceiptSignatureAlgorithm;

	public String getReceiptRequestType() {
		return receiptRequestType;
	}

	public void setReceiptRequestType(String receiptRequestType) {
		this.receiptRequestType = receiptRequestType;
	}

	public boolean isRequestReceiptSigning() {
		return requestReceiptSigning;
	}

	public void setRequestReceiptSigning(boolean requestReceiptSigning) {
		this.requestReceiptSigning = requestReceiptSigning;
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

	public String getPublicKeyAliasForReceiptVerification() {
		return publicKeyAliasForReceiptVerification;
	}

	public void setPublicKeyAliasForReceiptVerification(String publicKeyAliasForReceiptVerification) {
		this.publicKeyAliasForReceiptVerification = publicKeyAliasForReceiptVerification;
	}

	public boolean isRetryOnNoReceipt() {
		return retryOnNoReceipt;
	}

	public void setRetryOnNoReceipt(boolean retryOnNoReceipt) {
		this.retryOnNoReceipt = retryOnNoReceipt;
	}

	public String getPullReceiptSigningOption() {
		return pullReceiptSigningOption;
	}

	public void setPullReceiptSigningOption(String pullReceiptSigningOption) {
		this.pullReceiptSigningOption = pullReceiptSigningOption;
	}

	public String getPullReceiptTargetURL() {
		return pullReceiptTargetURL;
	}

	public void setPullReceiptTargetURL(String pullReceiptTargetURL) {
		this.pullReceiptTargetURL = pullReceiptTargetURL;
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

	public String getPullReceiptCredentialName() {
		return pullReceiptCredentialName;
	}

	public void setPullReceiptCredentialName(String pullReceiptCredentialName) {
		this.pullReceiptCredentialName = pullReceiptCredentialName;
	}

	public int getPullReceiptTimeout() {
		return pullReceiptTimeout;
	}

	public void setPullReceiptTimeout(int pullReceiptTimeout) {
		this.pullReceiptTimeout = pullReceiptTimeout;
	}
    
	public String getPullReceiptOption() {
		return pullReceiptOption;
	}

	public void setPullReceiptOption(String pullReceiptOption) {
		this.pullReceiptOption = pullReceiptOption;
	}
}
