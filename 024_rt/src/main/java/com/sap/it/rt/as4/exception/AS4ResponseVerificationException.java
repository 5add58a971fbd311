/*
 * Checked exception for a response that fails verification; callers must catch or declare it,
 * since it extends Exception rather than RuntimeException.
 */
package com.sap.it.rt.as4.exception;

public class AS4ResponseVerificationException extends Exception {

    private static final long serialVersionUID = 1L;

    public AS4ResponseVerificationException() {
    }

    public AS4ResponseVerificationException(String msg) {
        super(msg);
    }

    public AS4ResponseVerificationException(String msg, Exception inner) {
        super(msg, inner);
    }

    public AS4ResponseVerificationException(Exception inner) {
        super(inner);
    }

}
