/*
 * Signals a locked keystore; unlike its siblings, it accepts only a MessageInstance, with no cause
 * or Message variant.
 */
package com.sap.it.cm.x509.exception;

import com.sap.it.commons.logging.MessageInstance;

public class CertificateManagementKeystoreLockedException extends CertificateManagementException {
    private static final long serialVersionUID = 1L;

    public CertificateManagementKeystoreLockedException(MessageInstance message) {
        super(message);
    }
}
