/*
 * Resolves a key alias against the platform KeystoreService, giving its key pair, certificate
 * chain and certificate. It also builds a new in-memory keystore for that alias.
 * getRuntimeClientKeystore combines these lookups: with a key pair it stores a private key entry
 * plus the chain, otherwise only the alias's certificate. The service is either passed in or taken
 * from ITApiFactory, and the setter can replace it later.
 */
package com.sap.it.rt.adapter.as4.utils;

import com.sap.it.api.ITApiFactory;
import com.sap.it.api.exception.InvalidContextException;
import com.sap.it.api.keystore.KeystoreService;
import com.sap.it.api.keystore.exception.KeystoreException;
import com.sap.it.rt.adapter.as4.exception.AS4SecurityException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.TrustManagerFactory;

/**
 * This class provides key pairs, certificates and an in-memory keystore for a key alias.
 * 
 * 
 */
public class AS4Keystore {
private final String clientKeyAlias;
private final char[] runtimeClientKeystorePassword;
/**
 * Not final; setKeystoreService replaces it, and every lookup reads the current value.
 */
private KeystoreService keystoreService;


    public AS4Keystore(final String clientKeyAlias, final char[] runtimeClientKeystorePassword, final KeystoreService keystoreService){
        this.clientKeyAlias = clientKeyAlias;
        this.runtimeClientKeystorePassword = runtimeClientKeystorePassword;
        this.keystoreService = keystoreService;
    }

    public AS4Keystore(final String clientKeyAlias, final char[] runtimeClientKeystorePassword) throws InvalidContextException {
        this.clientKeyAlias = clientKeyAlias;
        this.runtimeClientKeystorePassword = runtimeClientKeystorePassword;
        // Takes the service from the platform API factory; an InvalidContextException from that
        // lookup propagates out of the constructor.
        this.keystoreService = ITApiFactory.getApi(KeystoreService.class, null);
    }

    public KeyStore getRuntimeClientKeystore() throws IOException, GeneralSecurityException {
        KeyStore rtKs;

        // A null or empty alias yields null rather than an empty keystore, so callers must handle
        // a null result.
        if (StringUtil.isNullOrEmpty(this.clientKeyAlias)) {
            return null;
        }

        try {

	        KeyPair kp = getKeyPair();
	        Certificate[] chain = getCertificateChain();
	        // A new keystore is created on every call, so entries that callers add later (as
	        // AS4Crypto does) do not carry over to the next call.
	        rtKs = KeyStore.getInstance(KeyStore.getDefaultType());
	        //generate RuntimeClient keystore in memory and should be transient.
	        rtKs.load(null, null);
	        // The choice between a private key entry and a certificate entry depends only on
	        // whether getKeyPair returned a pair. Because getKeyPair swallows every exception, a
	        // failing lookup also leads to the certificate-only branch.
	        if (kp != null){ // asymmetric key
	            rtKs.setEntry(this.clientKeyAlias,
	                    new KeyStore.PrivateKeyEntry(kp.getPrivate(), chain),
	                    new KeyStore.PasswordProtection(this.runtimeClientKeystorePassword));
	        }else { // certificate only
	            Certificate cert = getCertificate();
	            rtKs.setCertificateEntry(this.clientKeyAlias, cert);

	            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
	            TrustManagerFactory tmf = TrustManagerFactory
	                    .getInstance(tmfAlgorithm);
	            tmf.init(rtKs);
	        }
        } catch (AS4SecurityException e) {
        	// Failures of the chain or certificate lookup are rewrapped so the method keeps its
        	// IOException/GeneralSecurityException signature.
        	throw new GeneralSecurityException(e);
        }
        return rtKs;
    }

    /**
     * Any exception from the service, including runtime ones, becomes null, so null means either
     * that no pair exists or that the lookup failed.
     */
    public KeyPair getKeyPair() throws AS4SecurityException {
    	try {
    		return this.keystoreService.getKeyPair(this.clientKeyAlias);
    	} catch (Exception e) {
    		// No key pair available for this alias
    		return null;
		}
    }
    
    /**
     * Only KeystoreException is wrapped; other exceptions from the service pass through unchanged.
     */
    public Certificate[] getCertificateChain() throws AS4SecurityException {
    	try {
			return this.keystoreService.getCertificateChain(this.clientKeyAlias);
		} catch (KeystoreException e) {
			throw new AS4SecurityException("Error when get Certificate Chain by Alias", e);
		}
    }
    
    public Certificate getCertificate() throws AS4SecurityException {
    	try {
			return this.keystoreService.getCertificate(this.clientKeyAlias);
		} catch (KeystoreException e) {
			throw new AS4SecurityException("Error when get Certificate ", e);
		}
    }

	public String getClientKeyAlias() {
		return this.clientKeyAlias;
	}

	/**
	 * Returns the stored array itself, so changes by a caller also show up in keystores built
	 * later.
	 */
	public char[] getRuntimeClientKeystorePassword() {
		return this.runtimeClientKeystorePassword;
	}

	public KeystoreService getKeystoreService() {
		return this.keystoreService;
	}

	public void setKeystoreService(KeystoreService keystoreService) {
		this.keystoreService = keystoreService;
	}
}
