/*
 * Marks an unsupported type while remaining a CertificateManagementException. Callers can build it
 * from a MessageInstance or a Message, with or without a cause, and the Message-only constructor
 * supplies a null cause.
 */
package com.sap.it.cm.x509.exception;

import com.sap.it.commons.logging.Message;
import com.sap.it.commons.logging.MessageInstance;

public class CertificateManagementUnsupportedTypeException extends CertificateManagementException {
    private static final long serialVersionUID = 1L;

    public CertificateManagementUnsupportedTypeException(MessageInstance message) {
        super(message);
    }

    public CertificateManagementUnsupportedTypeException(MessageInstance message, Throwable cause) {
        super(message, cause);
    }

    public CertificateManagementUnsupportedTypeException(Message message) {
        this(message, null);
    }

    public CertificateManagementUnsupportedTypeException(Message message, Throwable cause) {
        super(message, cause);
    }
}
