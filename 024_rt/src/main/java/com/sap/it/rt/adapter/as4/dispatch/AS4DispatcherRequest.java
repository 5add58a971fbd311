/*
 * Holds the per-send settings that AS4Dispatcher reads: TLS trust and key managers, Basic
 * credentials, a timeout, extra HTTP request headers and an optional cookie store. Callers fill it
 * through setters before a send.
 */
package com.sap.it.rt.adapter.as4.dispatch;

import com.sap.it.rt.adapter.as4.utils.CookieHandlerWrapper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

public class AS4DispatcherRequest {

	private TrustManager[] trustManagers;
	private KeyManager[] keyManagers;
	private String authenticationType;
	private String username;
	/**
	 * Kept as a char array; AS4Dispatcher turns it into a String only when the authentication type
	 * is "basic".
	 */
	private char[] password;
	/**
	 * Used as both the connect and the receive timeout of the HTTP conduit; it is 0 when never
	 * set.
	 */
	private int timeout;
	/**
	 * May be null or empty; the dispatcher then adds no extra headers.
	 */
	private Map<String, List<String>> additionalRequestHeaders;
	/**
	 * When null, no cookies are looked up before a send or stored after it.
	 */
	private CookieHandlerWrapper cookieHandlerWrapper;

	/**
	 * Stores the array reference itself; only the getter copies.
	 */
	public void setTrustManagers(TrustManager[] trustManagers) {
		this.trustManagers = trustManagers;
	}

	public TrustManager[] getTrustManagers() {
		// Null yields an empty array, so this getter never returns null.
		if (null == trustManagers) {
			return new TrustManager[0];
		}
		// Defensive copy, so callers cannot change the stored array
		return Arrays.copyOf(trustManagers, trustManagers.length);
	}

	public KeyManager[] getKeyManagers() {
		if (null == keyManagers) {
			return new KeyManager[0];
		}
		// Defensive copy, so callers cannot change the stored array
		return Arrays.copyOf(keyManagers, keyManagers.length);
	}

	public void setKeyManagers(final KeyManager[] keyManagers) {
		this.keyManagers = keyManagers;
	}

	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}

	public String getAuthenticationType() {
		return authenticationType;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public char[] getPassword() {
		return password;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setAdditionalRequestHeaders(Map<String, List<String>> additionalRequestHeaders) {
		this.additionalRequestHeaders = additionalRequestHeaders;
	}

	public Map<String, List<String>> getAdditionalRequestHeaders() {
		return additionalRequestHeaders;
	}

	public void setCookieHandlerWrapper(CookieHandlerWrapper cookieHandlerWrapper) {
		this.cookieHandlerWrapper = cookieHandlerWrapper;
	}

	public CookieHandlerWrapper getCookieHandlerWrapper() {
		return cookieHandlerWrapper;
	}

}
