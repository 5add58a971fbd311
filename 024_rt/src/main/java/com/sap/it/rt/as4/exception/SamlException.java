package com.sap.it.rt.as4.exception;

/**
 * Raised when no SAML token could be had from the token service.
 */
public class SamlException extends Exception {

    private static final long serialVersionUID = 1L;

    public SamlException(String msg) {
        super(msg);
    }

    /**
     * The wrapped exception becomes the cause, and its toString() becomes this exception's
     * message.
     */
    public SamlException(Exception inner) {
        super(inner);
    }
}
