/*
 * Checked exception for signing failures; the no-argument constructor leaves both the message and
 * the cause null.
 */
package com.sap.it.rt.as4.exception;

public class AS4SigningException extends Exception {

    private static final long serialVersionUID = 1L;

    public AS4SigningException() {
    }

    public AS4SigningException(String msg) {
        super(msg);
    }

    public AS4SigningException(String msg, Exception inner) {
        super(msg, inner);
    }

    public AS4SigningException(Exception inner) {
        super(inner);
    }
}
