/*
 * Root failure type for the certificate-management API, built on MessageInstanceRuntimeException.
 * Constructors take a MessageInstance or a Message, optionally with a cause, and the Message-only
 * form delegates with a null cause. Every other exception in this package extends it.
 */
package com.sap.it.cm.x509.exception;

import com.sap.it.commons.logging.Message;
import com.sap.it.commons.logging.MessageInstance;
import com.sap.it.commons.logging.MessageInstanceRuntimeException;

public class CertificateManagementException extends MessageInstanceRuntimeException {
    private static final long serialVersionUID = 1L;

    public CertificateManagementException(MessageInstance message) {
        super(message);
    }

    public CertificateManagementException(MessageInstance message, Throwable cause) {
        super(message, cause);
    }

    public CertificateManagementException(Message message) {
        this(message, null);
    }

    public CertificateManagementException(Message message, Throwable cause) {
        super(message, cause);
    }
}
