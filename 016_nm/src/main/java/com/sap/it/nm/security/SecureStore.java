package com.sap.it.nm.security;

import com.sap.it.nm.types.security.CredentialTraits;

/**
 * Password values are char arrays rather than Strings, which lets callers overwrite them once
 * used.
 */
public interface SecureStore {

	/**
	 * A predefined key name for entries in this store.
	 */
	public static final String PASSWORD_KEY = "PASSWORD_KEY";

	/**
	 * Stores the specified <b>password</b> with the specified <b>key</b>
	 * 
	 * @param key string
	 * @param value password in char array
	 */
	void setPassword(String key, char[] value);

	/**
	 * Retrieves the password stored under the specified key as char[]. Depending on
	 * the configuration of the secure store, a value is only decrypted the first
	 * time (and then cached) or at every call of this method.
	 * 
	 * @param key string.
	 * @return a char[] representation of the secure store value.
	 */
	char[] getPassword(String key);

	/**
	 * Retrieves all properties of the denoted key, such as validity period and optional
	 * URL.
	 *
	 * @param key Identifier of the credential in the secure store
	 * @return Meta-data to filter and handle credentials.
	 */
	CredentialTraits getCredentialTraits(String key);

	/**
	 * deletes password identified by {@code key}
	 * 
	 * @param key
	 */
    void deletePassword(String key);

}
