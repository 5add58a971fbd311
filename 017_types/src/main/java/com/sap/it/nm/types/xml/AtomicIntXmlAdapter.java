package com.sap.it.nm.types.xml;

import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converts an atomic integer to and from its string form. A null or empty string
 * becomes a zero-valued atomic integer, and a null atomic integer becomes "0".
 */
public class AtomicIntXmlAdapter extends XmlAdapter<String, AtomicInteger> {

    @Override
    public AtomicInteger unmarshal(String v) throws Exception {
        AtomicInteger val = new AtomicInteger();

        // An empty or null string gives zero; any other text that is not an integer throws
        // NumberFormatException.
        if ((null != v) && !v.isEmpty()) {
            val = new AtomicInteger(Integer.parseInt(v));
        }

        return val;
    }

    @Override
    public String marshal(AtomicInteger v) throws Exception {
        // Null becomes "0", so writing and reading back yields a zero value, not null.
        String vString = "0";

        if (null != v) {
            vString = v.toString();
        }

        return vString;
    }
}
