/*
 * Bundles the signing, encryption, compression, verification, decryption and receipt-signing
 * settings into one mutable bean of six boolean flags and seventeen String values, each read and
 * written through a plain getter and setter. Nothing is computed or validated: flags start false
 * and Strings null until set. A flag and the aliases or algorithms beside it are set by separate
 * calls, so the object can hold signMessage true with signAlias still null. Callers fill it
 * through the setters before passing it on, and the class imposes no call order.
 */
package com.sap.it.rt.as4.model;

/*
 * Defines parameters that are used in Security method
 */
public class SecurityParams {
    private boolean signMessage;
    private String signAlgorithm;
    /**
     * Independent of signAlias4Receipt below: setting this alias does not fill the receipt signing
     * alias, and the reverse holds too.
     */
    private String signAlias;
    
    private boolean encryptMessage;
    private String encryptionAlgorithm;
    private String encryptionKeyAlgorithm;
    
    private boolean compressMessage;  
    
    private boolean verifyMessage;
    /**
     * verificationAlias, publicKeyForTrustedCert and publicKeyAliasForVerificationTable are three
     * unrelated fields, and none falls back to another when null.
     */
    private String verificationAlias;
    private String wsSecurityType;
    /**
     * Declared among the verification fields, but nothing links it to them; it is set and read
     * only through its own accessors.
     */
    private String encryptAlias;
    private String wsSendingMethodTheSigningCertificate;
    
    private boolean decryptMessage;
    /**
     * decryptAlias and privateKeyAliasForDecryption are kept apart, so a caller may set either,
     * both or neither.
     */
    private String decryptAlias;
    private String publicKeyForTrustedCert;

    /**
     * Free-form option text, like verificationOptions, so any value, including null, is stored as
     * given.
     */
    private String decryptionOptions;

    private String publicKeyAliasForVerificationTable;

    private String verificationOptions;

    private String privateKeyAliasForDecryption;

    /**
     * Plain text that is not tied to signReceiptAlgorithm or signAlias4Receipt; each is filled by
     * its own setter.
     */
    private String wsSecurityReceiptTypeSender;

    private String signAlias4Receipt;

    private String signReceiptAlgorithm;

    /**
     * Defaults to false and is unrelated to the saveReceipt flags in the receipt and response
     * parameter classes.
     */
    private boolean saveMessage;
    
    public String getEncryptionKeyAlgorithm() {
		return encryptionKeyAlgorithm;
	}

	public void setEncryptionKeyAlgorithm(String encryptionKeyAlgorithm) {
		this.encryptionKeyAlgorithm = encryptionKeyAlgorithm;
	}

	public String getEncryptAlias() {
		return encryptAlias;
	}

	public void setEncryptAlias(String encryptAlias) {
		this.encryptAlias = encryptAlias;
	}

	public String getWsSecurityType() {
		return wsSecurityType;
	}

	public void setWsSecurityType(String wsSecurityType) {
		this.wsSecurityType = wsSecurityType;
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

	public String getPublicKeyForTrustedCert() {
		return publicKeyForTrustedCert;
	}

	public void setPublicKeyForTrustedCert(String publicKeyForTrustedCert) {
		this.publicKeyForTrustedCert = publicKeyForTrustedCert;
	}

	
	public String getDecryptionOptions() {
		return decryptionOptions;
	}

	public void setDecryptionOptions(String decryptionOptions) {
		this.decryptionOptions = decryptionOptions;
	}
	public String getPublicKeyAliasForVerificationTable() {
		return publicKeyAliasForVerificationTable;
	}

	public void setPublicKeyAliasForVerificationTable(String publicKeyAliasForVerificationTable) {
		this.publicKeyAliasForVerificationTable = publicKeyAliasForVerificationTable;
	}
	
	public boolean isVerifyMessage() {
		return verifyMessage;
	}

	public void setVerifyMessage(boolean verifyMessage) {
		this.verifyMessage = verifyMessage;
	}

	public String getVerificationAlias() {
		return verificationAlias;
	}

	public void setVerificationAlias(String verificationAlias) {
		this.verificationAlias = verificationAlias;
	}
	
	public String getSignAlias() {
		return signAlias;
	}

	public void setSignAlias(String signAlias) {
		this.signAlias = signAlias;
	}
    
	public boolean isSignMessage() {
		return signMessage;
	}

	public void setSignMessage(boolean signMessage) {
		this.signMessage = signMessage;
	}

	public String getSignAlgorithm() {
		return signAlgorithm;
	}

	public void setSignAlgorithm(String signAlgorithm) {
		this.signAlgorithm = signAlgorithm;
	}

	public boolean isEncryptMessage() {
		return encryptMessage;
	}

	public void setEncryptMessage(boolean encryptMessage) {
		this.encryptMessage = encryptMessage;
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}
    
	public boolean isCompressMessage() {
		return compressMessage;
	}

	public void setCompressMessage(boolean compressMessage) {
		this.compressMessage = compressMessage;
	}
    

    public String getVerificationOptions() {
		return verificationOptions;
	}

	public String getPrivateKeyAliasForDecryption() {
		return privateKeyAliasForDecryption;
	}

	public String getWsSecurityReceiptTypeSender() {
		return wsSecurityReceiptTypeSender;
	}

	public String getSignAlias4Receipt() {
		return signAlias4Receipt;
	}

	public boolean isSaveMessage() {
		return saveMessage;
	}

	public String getSignReceiptAlgorithm() {
		return signReceiptAlgorithm;
	}

	public void setVerificationOptions(String verificationOptions) {
		this.verificationOptions = verificationOptions;
	}

	public void setPrivateKeyAliasForDecryption(String privateKeyAliasForDecryption) {
		this.privateKeyAliasForDecryption = privateKeyAliasForDecryption;
	}

	public void setWsSecurityReceiptTypeSender(String wsSecurityReceiptTypeSender) {
		this.wsSecurityReceiptTypeSender = wsSecurityReceiptTypeSender;
	}

	public void setSignAlias4Receipt(String signAlias4Receipt) {
		this.signAlias4Receipt = signAlias4Receipt;
	}

	public void setSaveMessage(boolean saveMessage) {
		this.saveMessage = saveMessage;
	}

	public void setSignReceiptAlgorithm(String signReceiptAlgorithm) {
		this.signReceiptAlgorithm = signReceiptAlgorithm;
	}

	/**
	 * Stores the given text in wsSendingMethodTheSigningCertificate without checks; the parameter
	 * name differs from the field, but the effect is a plain assignment.
	 */
	public void setWsSendingMethodTheSigningCertificate(String method) {
		this.wsSendingMethodTheSigningCertificate = method;		
	}

	public String getWsSendingMethodTheSigningCertificate() {
		return wsSendingMethodTheSigningCertificate;
	}
   
}
