package com.sap.it.rt.adapter.as4.component;

import com.sap.it.api.asdk.exception.KeystoreException;
import com.sap.it.api.asdk.exception.SecureStoreException;
import com.sap.it.api.asdk.keystore.KeystoreService;
import com.sap.it.api.asdk.runtime.Factory;
import com.sap.it.api.asdk.securestore.SecureStoreService;
import com.sap.it.api.asdk.securestore.UserCredential;
import com.sap.it.rt.as4.exception.AS4Exception;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the platform KeystoreService and SecureStoreService for the AS4 adapter. The keystore
 * service and the trust managers are static, so they are shared by every instance.
 */
public class SecurityProvider {

	protected final static Logger log = LoggerFactory.getLogger(SecurityProvider.class);

	private static KeystoreService keystoreService;
	private static TrustManager[] trustManagers;

	private static void setKeystoreService(KeystoreService ks) {
		keystoreService = ks;
	}

	/**
	 * @param alias
	 *            identifier of the Agent Credentials
	 * @return UserCredential
	 * @throws SecureStoreException
	 *             if there is no access to the SecureStore
	 */
	public UserCredential getUserCredential(String alias) throws SecureStoreException {
		// The secure store service is looked up on every call rather than cached, unlike the
		// keystore service.
		Factory<SecureStoreService> factory = new Factory<SecureStoreService>(SecureStoreService.class);
		SecureStoreService ss = factory.getService();
		if (ss != null) {
			// The credential is returned as the store gives it, and may be null for an unknown
			// alias. Callers such as getReceiverConfig dereference it directly.
			return ss.getUserCredential(alias);
		} else {
			String msg = "Unable to get SecureStoreService";
			log.error(msg);
			throw new SecureStoreException(msg);
		}
	}

	/**
	 * @param alias
	 *            identifier of the target private key
	 * @return an array of KeyManager containing the key identified by the alias
	 * @throws KeystoreException
	 */
	public KeyManager[] getKeyManagers(String alias) throws KeystoreException {
		KeystoreService ksv = getKeyStoreService();
		return ksv.getKeyManagers(alias);
	}

	/**
	 * @return an array of TrustManager containing the trusted certificates
	 *         deployed at the node
	 * @throws KeystoreException
	 */
	public TrustManager[] getTrustManagers() throws KeystoreException {
		// Trust managers are fetched once and then reused by all instances. Certificates deployed
		// to the node after the first call are not picked up. The null check is not synchronized,
		// so concurrent first calls may each fetch them.
		if (trustManagers == null) {
			KeystoreService ksv = getKeyStoreService();
			setTrustManagers(ksv.getTrustManagers());
		}
		return trustManagers;
	}

	private static void setTrustManagers(TrustManager[] trustManagers) {
		SecurityProvider.trustManagers = trustManagers;
	}

	/**
	 * @return {@link KeystoreService}
	 * @throws KeystoreException
	 */
	private KeystoreService getKeyStoreService() throws KeystoreException {
		// The keystore service is looked up once and then cached statically. A null result from
		// the factory is not cached; it fails here, and the next call tries the lookup again.
		if (keystoreService == null) {
			Factory<KeystoreService> factory = new Factory<KeystoreService>(KeystoreService.class);
			setKeystoreService(factory.getService());
			if (keystoreService == null) {
				throw new KeystoreException("Unable to get KeystoreService");
			}
		}
		return keystoreService;
	}

	/**
	 * Get KeyPair by alias
	 * 
	 * @param alias
	 *            of private key to be retrieved
	 * @return {@link KeyPair} if found, otherwise null
	 * @throws KeystoreException
	 */
	private KeyPair getKeyPair(String alias) throws KeystoreException {
		KeystoreService ksv = getKeyStoreService();
		return ksv.getKeyPair(alias);
	}

	/**
	 * getCertificate method from ksv service
	 * 
	 * @param alias
	 *            alias of the certificate
	 * @return {@link Certificate} with the target alias
	 * @throws KeystoreException
	 */
	public Certificate getCertificate(String alias) throws KeystoreException {
		KeystoreService ksv = getKeyStoreService();
		return ksv.getCertificate(alias);
	}

	/**
	 * get(s) private key from keystore using the provided alias
	 * 
	 * @param alias
	 *            of private key to be retrieved
	 * @return {@link PrivateKey} if alias found, otherwise throws exceptions
	 * @throws AS4Exception
	 * @throws KeystoreException
	 */
	public PrivateKey getPrivateKey(String alias) throws AS4Exception, KeystoreException {
		// private key alias must be given
		if (alias != null && !alias.isEmpty()) {
			KeyPair keyPair = getKeyPair(alias);
			if (keyPair == null) {
				String message = String.format("Unable to get Private Key with alias: %s", alias);
				throw new KeystoreException(message);
			}
			return keyPair.getPrivate();
		} else {
			throw new AS4Exception("Key store alias is not specified");
		}
	}

}
