/*
 * Checked exception for errors while processing a response; a cause passed in must be an
 * Exception, so an Error cannot be wrapped.
 */
package com.sap.it.rt.as4.exception;

public class AS4ResponseProcessingException extends Exception {

    private static final long serialVersionUID = 1L;

    public AS4ResponseProcessingException() {
    }

    public AS4ResponseProcessingException(String msg) {
        super(msg);
    }

    public AS4ResponseProcessingException(String msg, Exception inner) {
        super(msg, inner);
    }

    public AS4ResponseProcessingException(Exception inner) {
        super(inner);
    }

}
