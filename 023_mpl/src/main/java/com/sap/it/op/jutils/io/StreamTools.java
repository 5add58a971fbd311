package com.sap.it.op.jutils.io;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for text streams.
 */
public final class StreamTools {

    private StreamTools() {
    }

    /** A print stream into memory; its {@code toString()} returns what was printed so far. */
    public static PrintStream createMemoryPrintStream() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // Autoflush is on and toString flushes again, so the text includes everything printed
            // so far.
            return new PrintStream(bytes, true, StandardCharsets.UTF_8.name()) {
                @Override
                public String toString() {
                    flush();
                    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                }
            };
        } catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this is never reached.
            throw new IllegalStateException(e);
        }
    }

    /** Prints the given number of spaces; nothing if it is not positive. */
    public static void indent(PrintStream out, int count) {
        for (int i = 0; i < count; i++) {
            out.print(' ');
        }
    }
}
