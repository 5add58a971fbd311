/*
 * Checked exception for general failures, with the same four constructor forms as the other
 * exceptions in this package.
 */
package com.sap.it.rt.as4.exception;

public class AS4Exception extends Exception {

    private static final long serialVersionUID = 1L;

    public AS4Exception() {
    }

    public AS4Exception(String msg) {
        super(msg);
    }

    public AS4Exception(String msg, Exception inner) {
        super(msg, inner);
    }

    public AS4Exception(Exception inner) {
        super(inner);
    }

}
