/*
 * Marks a failure as a bad request while keeping it catchable as CertificateManagementException.
 * Its four constructors take a MessageInstance or a Message, each with or without a cause, and the
 * cause-less Message form passes a null cause.
 */
package com.sap.it.cm.x509.exception;

import com.sap.it.commons.logging.Message;
import com.sap.it.commons.logging.MessageInstance;

public class CertificateManagementBadRequestException extends CertificateManagementException {
    private static final long serialVersionUID = 1L;

    public CertificateManagementBadRequestException(MessageInstance message) {
        super(message);
    }

    public CertificateManagementBadRequestException(MessageInstance message, Throwable cause) {
        super(message, cause);
    }

    public CertificateManagementBadRequestException(Message message) {
        this(message, null);
    }

    public CertificateManagementBadRequestException(Message message, Throwable cause) {
        super(message, cause);
    }
}
