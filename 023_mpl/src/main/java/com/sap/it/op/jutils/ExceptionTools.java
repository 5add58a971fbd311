package com.sap.it.op.jutils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for exceptions.
 */
public final class ExceptionTools {

    private ExceptionTools() {
    }

    /** The innermost cause of the given exception; the exception itself if it has no cause. */
    public static Throwable getRootCause(Throwable throwable) {
        Throwable cause = throwable;
        // The self check stops at an exception that is its own cause; a null throwable returns
        // null.
        while (cause != null && cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }

    /** The stack trace of the given exception as text. */
    public static String stackToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        try (PrintWriter printWriter = new PrintWriter(writer)) {
            // A null throwable throws NullPointerException here.
            throwable.printStackTrace(printWriter);
        }
        return writer.toString();
    }
}
