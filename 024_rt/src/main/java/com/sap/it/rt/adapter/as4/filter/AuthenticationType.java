package com.sap.it.rt.adapter.as4.filter;

/**
 * How a sender of AS4 messages is authorized: by a user role or by its client certificate.
 */
public enum AuthenticationType {
	/**
	 * A sender is checked either by a user role or by its certificate.
	 */
	ROLEBASED, CLIENTCERTIFICATE
}
