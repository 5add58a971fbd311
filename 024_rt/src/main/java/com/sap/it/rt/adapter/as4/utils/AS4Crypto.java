/*
 * Builds WSS4J Crypto instances of the Merlin provider for the AS4 adapter's security handling.
 * getCryptoByCertificate wraps one given certificate in a fresh in-memory JKS keystore.
 * getCryptoByKeyAlias takes the keystore, certificate and key pair for the alias from an
 * AS4Keystore, which is created on first use unless one was set through setAs4Keystore. Failures
 * in either method are rethrown as AS4SecurityException, while a failed key pair lookup is only
 * logged.
 */
package com.sap.it.rt.adapter.as4.utils;

import com.sap.it.rt.adapter.as4.exception.AS4SecurityException;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Properties;

import javax.net.ssl.TrustManagerFactory;

import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.crypto.CryptoFactory;
import org.apache.wss4j.common.crypto.Merlin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class builds WSS4J crypto instances from a certificate or a key alias.
 * 
 * 
 */
public class AS4Crypto {
	private static final Logger LOGGER = LoggerFactory.getLogger(AS4Crypto.class);
    private final String aliasKey;
    private final String runtimeClientKeystorePassword;
    private AS4Keystore as4Keystore;
    
    /**
     * The password protects the private key entry and also builds the lazily created AS4Keystore;
     * a null value fails inside getCryptoByKeyAlias and comes out as AS4SecurityException.
     */
    public AS4Crypto(String aliasKey, String runtimeClientKeystorePassword){
        this.aliasKey = aliasKey;
        this.runtimeClientKeystorePassword = runtimeClientKeystorePassword;
    }

    public Crypto getCryptoByCertificate(Certificate cert)
            throws AS4SecurityException {
        try {
            Properties properties = new Properties();
            // This property tells CryptoFactory which provider class to create; the cast to Merlin
            // below depends on it.
            properties.setProperty("org.apache.ws.security.crypto.provider",
                    "org.apache.ws.security.components.crypto.Merlin");
            Crypto crypto = CryptoFactory.getInstance(properties);
            
            // Set keystore with the certificate to the crypto instance 
            KeyStore keyStore = KeyStore.getInstance("JKS");
            // Loading with a null stream and password creates an empty keystore, which must happen
            // before any entry can be added.
            keyStore.load(null, null);
            // Stored under the fixed alias "cert", so this keystore holds only the one given
            // certificate.
            keyStore.setCertificateEntry("cert", cert);
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            ((Merlin) crypto).setKeyStore(keyStore);
            crypto.loadCertificate(new ByteArrayInputStream(cert.getEncoded()));
            return crypto;
        } catch (Exception e) {
            throw new AS4SecurityException(e);
        }
    }
    
    public Crypto getCryptoByKeyAlias()
            throws AS4SecurityException {
        try {
            // The AS4Keystore is built on the first call and reused afterwards, unless
            // setAs4Keystore supplied one earlier.
            if(this.as4Keystore == null) {
            	this.as4Keystore = new AS4Keystore(this.aliasKey, this.runtimeClientKeystorePassword.toCharArray());
            }
            KeyPair keypair = getKeyPair();
            Certificate[] certs = {this.as4Keystore.getCertificate()};
            // The returned keystore already holds an entry for the alias. setKeyEntry below
            // replaces it with the private key and only the single certificate, not the full
            // chain.
            KeyStore keystore = as4Keystore.getRuntimeClientKeystore();          
            
            // Set keystore with alias and keypair to the crypto instance
            Properties properties = new Properties();
            properties.setProperty("org.apache.ws.security.crypto.provider",
                    "org.apache.ws.security.components.crypto.Merlin");

            Crypto crypto = CryptoFactory.getInstance(properties);
            
            if(keypair != null && keypair.getPrivate() != null) {
        		keystore.setKeyEntry(this.aliasKey, keypair.getPrivate(), this.runtimeClientKeystorePassword.toCharArray(), certs);
            }

            ((Merlin) crypto).setKeyStore(keystore);
            crypto.loadCertificate(new ByteArrayInputStream(as4Keystore.getCertificate().getEncoded()));
            return crypto;
        } catch (Exception e) {
            throw new AS4SecurityException(e);
        }
    }

	/**
	 * Returns null instead of throwing. A missing key pair then only skips the private key entry,
	 * and the crypto is still built with the certificate.
	 */
	private KeyPair getKeyPair() {
		try {
			return as4Keystore.getKeyPair();
		} catch(Exception e) {
			LOGGER.error("Exception occurred while extracting keypair: {}", e.getMessage(), e);
		}
		return null;
	}

    public void setAs4Keystore(AS4Keystore as4Keystore) {
        this.as4Keystore = as4Keystore;
    }
}
