package com.sap.it.nm.security;

/**
 * Special interface which guarantees reading the password without cache (i.e.
 * no stale value)
 *
 */
public interface CachedSecureStore extends SecureStore {

	/**
	 * Use this when a stale cached value is unacceptable, for example right after a password
	 * change.
	 */
	char[] getPasswordWithoutCache(String key);
}
