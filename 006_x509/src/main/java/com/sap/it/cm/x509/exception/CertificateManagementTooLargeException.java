/*
 * Marks input that exceeds a size limit while remaining a CertificateManagementException. It
 * offers the same four constructor forms as the base type, and the Message-only form supplies a
 * null cause.
 */
package com.sap.it.cm.x509.exception;

import com.sap.it.commons.logging.Message;
import com.sap.it.commons.logging.MessageInstance;

public class CertificateManagementTooLargeException extends CertificateManagementException {
    private static final long serialVersionUID = 1L;

    public CertificateManagementTooLargeException(MessageInstance message) {
        super(message);
    }

    public CertificateManagementTooLargeException(MessageInstance message, Throwable cause) {
        super(message, cause);
    }

    public CertificateManagementTooLargeException(Message message) {
        this(message, null);
    }

    public CertificateManagementTooLargeException(Message message, Throwable cause) {
        super(message, cause);
    }
}
