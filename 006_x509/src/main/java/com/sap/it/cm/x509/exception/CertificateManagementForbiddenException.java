/*
 * Marks a request as forbidden while remaining a CertificateManagementException. Its constructors
 * mirror the base type: a MessageInstance or a Message, each with or without a cause, and the
 * Message-only form passes null.
 */
package com.sap.it.cm.x509.exception;

import com.sap.it.commons.logging.Message;
import com.sap.it.commons.logging.MessageInstance;

public class CertificateManagementForbiddenException extends CertificateManagementException {
    private static final long serialVersionUID = 1L;

    public CertificateManagementForbiddenException(MessageInstance message) {
        super(message);
    }

    public CertificateManagementForbiddenException(MessageInstance message, Throwable cause) {
        super(message, cause);
    }

    public CertificateManagementForbiddenException(Message message) {
        this(message, null);
    }

    public CertificateManagementForbiddenException(Message message, Throwable cause) {
        super(message, cause);
    }
}
