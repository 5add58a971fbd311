/*
 * Checked exception for SAMLIDP failures; it follows the same message and cause constructor
 * pattern as its siblings.
 */
package com.sap.it.rt.as4.exception;

public class SAMLIDPException extends Exception {

    private static final long serialVersionUID = 1L;

    public SAMLIDPException() {
    }

    public SAMLIDPException(String msg) {
        super(msg);
    }

    public SAMLIDPException(String msg, Exception inner) {
        super(msg, inner);
    }

    public SAMLIDPException(Exception inner) {
        super(inner);
    }
}
