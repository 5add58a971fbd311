/*
 * Declares the keystore lookups an adapter needs, each throwing the adapter-side
 * KeystoreException: SSL key and trust managers, key pairs and single certificates.
 */
package com.sap.it.api.asdk.keystore;

import com.sap.it.api.asdk.exception.KeystoreException;
import java.security.KeyPair;
import java.security.cert.Certificate;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * Keys and certificates of the tenant keystore for adapters.
 */
public interface KeystoreService {

	/**
	 * Key managers for the key entry under the alias, as an SSL context takes them.
	 */
	KeyManager[] getKeyManagers(String alias) throws KeystoreException;

	TrustManager[] getTrustManagers() throws KeystoreException;

	KeyPair getKeyPair(String alias) throws KeystoreException;

	Certificate getCertificate(String alias) throws KeystoreException;
}
