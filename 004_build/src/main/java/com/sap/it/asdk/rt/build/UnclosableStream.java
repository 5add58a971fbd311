package com.sap.it.asdk.rt.build;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Hands on a stream whose close() does nothing, so a reader that closes it leaves the wrapped
 * stream open.
 */
public class UnclosableStream extends FilterInputStream {

    public UnclosableStream(InputStream in) {
        super(in);
    }

    /**
     * Only close is overridden, so reads and skips still consume the wrapped stream.
     */
    @Override
    public void close() {
    }
}
