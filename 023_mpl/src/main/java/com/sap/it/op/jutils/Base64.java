package com.sap.it.op.jutils;

/**
 * Base64 encoding.
 */
public final class Base64 {

    private Base64() {
    }

    /** Encodes with the standard alphabet of RFC 4648, padded. */
    public static String encodeRfc4648(byte[] data) {
        // Output has '=' padding and no line breaks; for example, bytes 1 and 2 give AQI=.
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
