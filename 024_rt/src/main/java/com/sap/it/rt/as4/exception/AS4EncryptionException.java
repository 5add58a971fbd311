/*
 * Checked exception for encryption failures; its constructors accept only an Exception as the
 * cause, not any Throwable.
 */
package com.sap.it.rt.as4.exception;

public class AS4EncryptionException extends Exception {
    private static final long serialVersionUID = 1L;

    public AS4EncryptionException() {
    }

    public AS4EncryptionException(String msg) {
        super(msg);
    }

    public AS4EncryptionException(String msg, Exception inner) {
        super(msg, inner);
    }

    public AS4EncryptionException(Exception inner) {
        super(inner);
    }
}
