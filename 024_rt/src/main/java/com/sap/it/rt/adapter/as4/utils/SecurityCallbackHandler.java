/*
 * Answers every WS-Security password callback with the one password given at construction,
 * whatever identifier it asks for.
 */
package com.sap.it.rt.adapter.as4.utils;

import java.io.IOException;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import org.apache.wss4j.common.ext.WSPasswordCallback;

/**
 * Answers WS-Security password requests with the password of the in-memory keystore built for one
 * message.
 */
public class SecurityCallbackHandler implements CallbackHandler {

	private final String password;

	public SecurityCallbackHandler(String password) {
		this.password = password;
	}

	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (Callback callback : callbacks) {
			// Callbacks of other types are ignored rather than rejected.
			if (callback instanceof WSPasswordCallback) {
				((WSPasswordCallback) callback).setPassword(password);
			}
		}
	}
}
