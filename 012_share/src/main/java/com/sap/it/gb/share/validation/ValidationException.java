/*
 * Signals a validation that cannot be completed, keeping its own copy of the message, which
 * getMessage returns whichever constructor built it.
 */
package com.sap.it.gb.share.validation;

/**
 * Thrown when a validation cannot be completed.
 *
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 5231531774192473672L;
    private String _msg;

    public ValidationException(final String message, final Throwable t) {
        super(message, t);
        _msg = message;
    }

    public ValidationException(final String msg) {
        // The message is not handed to the superclass here, so it is visible only through the
        // overridden getMessage.
        _msg = msg;
    }

    @Override
    public String getMessage() {
        return _msg;
    }

}
