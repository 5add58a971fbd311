/*
 * Declares alias-based keystore lookups as an ITApi service, so it can be requested by its type;
 * each throws this package's KeystoreException and may return whole certificate chains.
 */
package com.sap.it.api.keystore;

import com.sap.it.api.ITApi;
import com.sap.it.api.keystore.exception.KeystoreException;
import java.security.KeyPair;
import java.security.cert.Certificate;

/**
 * Keys and certificates of the tenant keystore.
 */
public interface KeystoreService extends ITApi {

	KeyPair getKeyPair(String alias) throws KeystoreException;

	Certificate[] getCertificateChain(String alias) throws KeystoreException;

	Certificate getCertificate(String alias) throws KeystoreException;
}
