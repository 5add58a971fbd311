package com.sap.it.nm.types.xml;

import java.util.concurrent.atomic.AtomicLong;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converts an atomic long to and from its string form. A null or empty string
 * becomes a zero-valued atomic long, and a null atomic long becomes "0".
 */
public class AtomicLongXmlAdapter extends XmlAdapter<String, AtomicLong> {

    @Override
    public AtomicLong unmarshal(String v) throws Exception {
        AtomicLong val = new AtomicLong();

        // An empty or null string gives zero; text that is not a long throws
        // NumberFormatException.
        if ((null != v) && !v.isEmpty()) {
            val = new AtomicLong(Long.parseLong(v));
        }

        return val;
    }

    @Override
    public String marshal(AtomicLong v) throws Exception {
        // Null becomes "0", so a round trip turns null into zero.
        String vString = "0";

        if (null != v) {
            vString = v.toString();
        }

        return vString;
    }

}
