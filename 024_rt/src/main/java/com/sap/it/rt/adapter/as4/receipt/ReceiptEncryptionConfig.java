/*
 * Holds the key alias and symmetric algorithm for encrypting a receipt, turning a short algorithm
 * name into its XML Encryption URI.
 */
package com.sap.it.rt.adapter.as4.receipt;

public class ReceiptEncryptionConfig {

	private String keyAlias;
	private String encryptionAlgorithm;

	public ReceiptEncryptionConfig(String keyAlias, String encryptionAlgorithm) {
		this.keyAlias = keyAlias;
		this.setEncryptionAlgorithm(encryptionAlgorithm);
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		// Names match exactly and by case: "aes256" stores the aes256-cbc URI, and any other name
		// stores null. A null name throws NullPointerException from the switch.
		switch (encryptionAlgorithm) {
		case "aes128":
			this.encryptionAlgorithm = "http://www.w3.org/2001/04/xmlenc#aes128-cbc";
			break;
		case "aes192":
			this.encryptionAlgorithm = "http://www.w3.org/2001/04/xmlenc#aes192-cbc";
			break;
		case "aes256":
			this.encryptionAlgorithm = "http://www.w3.org/2001/04/xmlenc#aes256-cbc";
			break;
		case "triple_des":
			this.encryptionAlgorithm = "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
			break;
		default:
			this.encryptionAlgorithm = null;
		}
	}

}
