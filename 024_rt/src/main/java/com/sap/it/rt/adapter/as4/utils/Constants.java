package com.sap.it.rt.adapter.as4.utils;

/**
 * This class holds only constants; the private constructor prevents instances.
 */
public final class Constants {

	/**
	 * Header in which the TLS-terminating front end hands on the client certificate (base64 DER).
	 */
	public static final String SSL_CLIENT_CERT_HEADER = "ssl_client_cert";

	private Constants() {
	}
}
