package com.sap.it.nm.security;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Access to the landscape default object keystore
 * 
 */
public interface KeyStoreAccess {

	/**
	 * The key of a device system changed event in the key value store. To listen
	 * to this the method <i>handles</i> in <i>SecureStoreChangeEvent</i> has to be
	 * overriden
	 */
	String NOTIFICATION_TOPIC = "com/sap/it/nm/keystore/CHANGE";

	/**
	 * Key name of the keystore in the secure store
	 */
	String KEYSTORE_NAME_KEY = "keystore.name";

	/**
	 * Default name of the keystore
	 */
	String KEYSTORE_NAME = "system";

	/**
	 * Default file name of the keystore
	 */
	String KEYSTORE_FILENAME = "system.jks";

	/**
	 * When true, the key store also serves as the trust store, so both may refer to the same
	 * store.
	 */
	boolean isTrustStoreAlsoKeyStore();

	/**
	 * The key store and trust store names are looked up separately and may differ.
	 */
	String getKeyStoreName();

	String getTrustStoreName();

	/**
	 * @return the password of the system key store or <code>null</code> if the key
	 *         store is not configured
	 */
	char[] getKeyStorePassword();

	/**
	 * @return the password of the system trust store or <code>null</code> if the
	 *         trust store is not configured
	 */
	char[] getTrustStorePassword();

	/**
	 * Reads the keystore of the landscape does not need to be the same as the
	 * trust store since the trust store also can be empty.
	 * 
	 * @return The keystore of the landscape or an empty keystore if no entries
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	KeyStore getKeyStore() throws IOException, GeneralSecurityException;

	/**
	 * Loads a named key store with the given password, independent of the landscape defaults
	 * above.
	 */
	KeyStore getKeyStore(String keyStoreName, char[] password);

	/**
	 * Reads the trust store of the landscape. It does not need to be the same as
	 * the key storesince the trust store also can be empty.
	 */
	KeyStore getTrustStore() throws IOException, GeneralSecurityException;

	/**
	 * Writes a keystore
	 * 
	 * @param keyStoreName
	 * @param keystore
	 * @param password
	 */
	void putKeyStore(String keyStoreName, KeyStore keystore, char[] password);
}
