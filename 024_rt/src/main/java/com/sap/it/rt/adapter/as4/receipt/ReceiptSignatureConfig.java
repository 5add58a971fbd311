/*
 * Holds the key alias and RSA signature algorithm for signing a receipt, mapping a short name to
 * its XML Signature URI.
 */
package com.sap.it.rt.adapter.as4.receipt;

public class ReceiptSignatureConfig {
	private String keyAlias;
	private String signAlgorithm;

	public ReceiptSignatureConfig(String keyAlias, String signAlgorithm) {
		this.keyAlias = keyAlias;
		this.setSignAlgorithm(signAlgorithm);
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	public String getSignAlgorithm() {
		return signAlgorithm;
	}

	public void setSignAlgorithm(String signAlgorithm) {
		// Names match exactly: "sha384rsa" stores the rsa-sha384 URI, and anything else stores
		// null. A null name throws NullPointerException from the switch.
		switch (signAlgorithm) {
		case "sha256rsa":
			this.signAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
			break;
		case "sha384rsa":
			this.signAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384";
			break;
		case "sha512rsa":
			this.signAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512";
			break;
		default:
			this.signAlgorithm = null;
		}
	}

}
