/*
 * Pairs a certificate chain with a private key in an object whose references cannot be reassigned
 * after construction.
 */
package com.sap.it.rt.as4.model;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public class Credential {

	private final X509Certificate[] certificateChain;
	private final PrivateKey privateKey;

	public Credential(X509Certificate[] certificateChain, PrivateKey privateKey) {
		this.certificateChain = certificateChain;
		this.privateKey = privateKey;
	}

	public X509Certificate[] getCertificateChain() {
		// A null chain becomes an empty array; otherwise callers get a copy of the array, so they
		// cannot change the stored one.
		if (null == this.certificateChain) return new X509Certificate[0];
		return Arrays.copyOf(this.certificateChain, this.certificateChain.length);
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}
}
