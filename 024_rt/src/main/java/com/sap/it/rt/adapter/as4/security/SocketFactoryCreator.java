/*
 * Builds an SSLSocketFactory from the given trust and key managers, using a fresh SecureRandom,
 * and wraps setup failures in AS4Exception.
 */
package com.sap.it.rt.adapter.as4.security;

import com.sap.it.rt.as4.exception.AS4Exception;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SocketFactoryCreator {

	public SSLSocketFactory getSocketFactory(final TrustManager[] trustManagers, final KeyManager[] keyManagers)
			throws AS4Exception {
		try {
			final SSLContext context = SSLContext.getInstance("SSL");
			// Either manager array may be null; SSLContext then uses the highest-priority
			// installed factory for that role.
			context.init(keyManagers, trustManagers, new SecureRandom());
			return context.getSocketFactory();
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			throw new AS4Exception(e);
		}
	}
}
