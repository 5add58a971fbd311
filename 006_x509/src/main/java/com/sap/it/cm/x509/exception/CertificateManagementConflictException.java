/*
 * Reports a conflict over one certificate and carries both the X509Certificate and its
 * KeystoreEntry form, so a handler can see what clashed. The constructor passes the message up
 * first, then rejects a null certificate or entry with IllegalArgumentException. As a result,
 * neither getter returns null on a constructed instance.
 */
package com.sap.it.cm.x509.exception;

import com.sap.it.cm.x509.response.KeystoreEntry;
import com.sap.it.commons.logging.MessageInstance;

import java.security.cert.X509Certificate;

public class CertificateManagementConflictException extends CertificateManagementException {
    private static final long serialVersionUID = 1L;

    private final X509Certificate certificate;
    private final KeystoreEntry certificateAsKeystoreEntry;

    public CertificateManagementConflictException(MessageInstance message, X509Certificate certificate, KeystoreEntry certificateAsKeystoreEntry) {
        super(message);

        if (certificate == null) {
            throw new IllegalArgumentException("certificate is null");
        }

        if (certificateAsKeystoreEntry == null) {
            throw new IllegalArgumentException("certificateAsKeystoreEntry is null");
        }

        this.certificate = certificate;
        this.certificateAsKeystoreEntry = certificateAsKeystoreEntry;
    }
    
    public X509Certificate getCertificate() {
        return this.certificate;
    }

    public KeystoreEntry getKeystoreEntry() {
        return this.certificateAsKeystoreEntry;
    }
}
