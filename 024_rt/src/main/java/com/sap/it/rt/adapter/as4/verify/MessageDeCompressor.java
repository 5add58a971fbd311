/*
 * Inflates a gzip stream fully into a byte array in 1 KB chunks until the stream ends; closing the
 * GZIPInputStream also closes the stream passed in.
 */
package com.sap.it.rt.adapter.as4.verify;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class MessageDeCompressor {
    public byte[] decompress(InputStream stream) throws IOException {
        final byte[] buffer = new byte[1024];
        try (final GZIPInputStream gzis = new GZIPInputStream(stream)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len;
            while ((len = gzis.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }
}
