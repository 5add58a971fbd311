// Stand-in for the host runtime's keystore services (both the adapter API and the script API one):
// the tenant keystore is a JKS file; its keys share the keystore's password.
package com.sap.it.rt.host;

import com.sap.it.api.asdk.exception.KeystoreException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class JksKeystoreService implements com.sap.it.api.asdk.keystore.KeystoreService {

    private final KeyStore keyStore;
    private final char[] password;

    public JksKeystoreService(File file, char[] password) throws GeneralSecurityException, java.io.IOException {
        this.password = password;
        keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
    }

    @Override
    public KeyManager[] getKeyManagers(String alias) throws KeystoreException {
        try {
            KeyStore single = KeyStore.getInstance("JKS");
            single.load(null, password);
            single.setKeyEntry(alias, privateKey(alias), password, keyStore.getCertificateChain(alias));
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(single, password);
            return factory.getKeyManagers();
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new KeystoreException("No key managers for alias " + alias + ": " + e.getMessage());
        }
    }

    @Override
    public TrustManager[] getTrustManagers() throws KeystoreException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new KeystoreException("No trust managers: " + e.getMessage());
        }
    }

    private PrivateKey privateKey(String alias) throws GeneralSecurityException {
        Key key = keyStore.getKey(alias, password);
        return key instanceof PrivateKey ? (PrivateKey) key : null;
    }

    /**
     * @return the key pair, or null when the alias holds no private key
     */
    @Override
    public KeyPair getKeyPair(String alias) throws KeystoreException {
        try {
            PrivateKey key = privateKey(alias);
            Certificate certificate = keyStore.getCertificate(alias);
            return key == null || certificate == null ? null : new KeyPair(certificate.getPublicKey(), key);
        } catch (GeneralSecurityException e) {
            throw new KeystoreException("No key pair for alias " + alias + ": " + e.getMessage());
        }
    }

    @Override
    public Certificate getCertificate(String alias) throws KeystoreException {
        try {
            Certificate certificate = keyStore.getCertificate(alias);
            if (certificate == null) {
                throw new KeystoreException("No certificate for alias " + alias);
            }
            return certificate;
        } catch (java.security.KeyStoreException e) {
            throw new KeystoreException(e.getMessage());
        }
    }

    /**
     * @return the same keystore through the script API's interface
     */
    public com.sap.it.api.keystore.KeystoreService asApi() {
        return new com.sap.it.api.keystore.KeystoreService() {
            @Override
            public KeyPair getKeyPair(String alias) throws com.sap.it.api.keystore.exception.KeystoreException {
                try {
                    return JksKeystoreService.this.getKeyPair(alias);
                } catch (KeystoreException e) {
                    throw new com.sap.it.api.keystore.exception.KeystoreException(e.getMessage());
                }
            }

            @Override
            public Certificate[] getCertificateChain(String alias) throws com.sap.it.api.keystore.exception.KeystoreException {
                try {
                    Certificate[] chain = keyStore.getCertificateChain(alias);
                    return chain != null ? chain : new Certificate[] { JksKeystoreService.this.getCertificate(alias) };
                } catch (GeneralSecurityException | KeystoreException e) {
                    throw new com.sap.it.api.keystore.exception.KeystoreException(e.getMessage());
                }
            }

            @Override
            public Certificate getCertificate(String alias) throws com.sap.it.api.keystore.exception.KeystoreException {
                try {
                    return JksKeystoreService.this.getCertificate(alias);
                } catch (KeystoreException e) {
                    throw new com.sap.it.api.keystore.exception.KeystoreException(e.getMessage());
                }
            }
        };
    }
}
