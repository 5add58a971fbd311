/*
 * Turns an object into Java serialization bytes, optionally gzipped, and back. Reading hands the
 * opened ObjectInputStream to a ReadObjectContext, so the caller decides how the object is read.
 */
package com.sap.it.op.jutils.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Java serialization to and from byte arrays.
 */
public final class SerializableTools {

    /** Reads the object from the stream that {@link #deserializeFromByteArray} opened. */
    public interface ReadObjectContext {
        Object readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException;
    }

    private SerializableTools() {
    }

    /**
     * @param compress whether the bytes are gzip compressed; {@link #deserializeFromByteArray} reads both forms
     */
    public static byte[] serializeToByteArray(Object object, boolean compress) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = compress ? new GZIPOutputStream(bytes) : bytes;
        // Closing the object stream also closes the gzip stream, which writes the gzip trailer;
        // toByteArray must come after this block or the bytes are incomplete.
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(object);
        }
        return bytes.toByteArray();
    }

    public static Object deserializeFromByteArray(byte[] data, ReadObjectContext context)
            throws IOException, ClassNotFoundException {
        InputStream in = new ByteArrayInputStream(data);
        // Gzip data starts with 0x1f 0x8b, so compressed arrays are recognized without a flag;
        // plain serialization starts with 0xac 0xed and never matches.
        if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            in = new GZIPInputStream(in);
        }
        try (ObjectInputStream ois = new ObjectInputStream(in)) {
            return context.readObject(ois);
        }
    }
}
