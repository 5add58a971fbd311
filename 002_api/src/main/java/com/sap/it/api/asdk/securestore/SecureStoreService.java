package com.sap.it.api.asdk.securestore;

import com.sap.it.api.asdk.exception.SecureStoreException;

/**
 * Deployed user credentials, looked up by their name.
 */
public interface SecureStoreService {

	/**
	 * A failed lookup surfaces as SecureStoreException, never as a runtime exception.
	 */
	UserCredential getUserCredential(String alias) throws SecureStoreException;
}
