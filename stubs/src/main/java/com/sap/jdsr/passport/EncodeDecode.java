// Stand-in for the host's passport library: a binary form of the passport of its own, read back by
// decodeBytePassport (not the wire format of the real library).
package com.sap.jdsr.passport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EncodeDecode {

    private EncodeDecode() {
    }

    public static byte[] encodeBytePassport(DSRPassport passport) {
        return encodeBytePassport(passport, passport.connectionId, passport.connectionCounter);
    }

    public static byte[] encodeBytePassport(DSRPassport passport, byte[] connectionId, int connectionCounter) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(passport.version);
            out.writeInt(passport.traceFlag);
            out.writeUTF(passport.systemId);
            out.writeInt(passport.service);
            out.writeUTF(passport.user);
            out.writeUTF(passport.action);
            out.writeInt(passport.actionType);
            out.writeUTF(passport.prevSystemId);
            out.writeUTF(passport.transId);
            out.writeUTF(passport.client);
            out.writeInt(passport.systemType);
            writeBytes(out, passport.transIdBytes);
            writeBytes(out, connectionId);
            out.writeInt(connectionCounter);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** @return the passport, or null if the bytes hold none */
    public static DSRPassport decodeBytePassport(byte[] data) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            return new DSRPassport(in.readInt(), in.readInt(), in.readUTF(), in.readInt(), in.readUTF(),
                    in.readUTF(), in.readInt(), in.readUTF(), in.readUTF(), in.readUTF(), in.readInt(),
                    readBytes(in), readBytes(in), in.readInt());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] value) throws IOException {
        out.writeShort(value.length);
        out.write(value);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] value = new byte[in.readUnsignedShort()];
        in.readFully(value);
        return value;
    }
}
