/*
 * Converts a generic Certificate to X509Certificate, returning null instead of throwing.
 */
package com.sap.it.rt.adapter.as4.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class SecurityUtil {

	private SecurityUtil() {
	}

	/**
	 * @return the certificate as X.509, or null when it is none
	 */
	public static X509Certificate getX509CertificateFromCertificate(Certificate certificate) {
		if (certificate instanceof X509Certificate) {
			return (X509Certificate) certificate;
		}
		// Non-X.509 instances are re-parsed from their encoded form; a parse failure or runtime
		// exception, including one from a null argument, yields null.
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(certificate.getEncoded()));
		} catch (CertificateException | RuntimeException e) {
			return null;
		}
	}
}
