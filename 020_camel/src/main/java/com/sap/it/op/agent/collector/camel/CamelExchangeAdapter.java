/*
 * Adapts a Camel exchange to the agent's Exchange interface. Property calls go straight to the
 * wrapped exchange, while header names are matched without regard to case. Header reads try the
 * OUT message first, but only when one exists, and fall back to IN when OUT yields null. Writes go
 * to OUT if present, otherwise to IN, and are skipped when the exchange property
 * SAP_DisableMonitoringHeaders is true. Equality and hash code are taken from the wrapped exchange
 * rather than from the adapter object.
 */
package com.sap.it.op.agent.collector.camel;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.api.Exchange;

import java.util.Locale;

import org.apache.camel.Message;

public class CamelExchangeAdapter implements Exchange {
    private org.apache.camel.Exchange camelExchange;

    private CamelExchangeAdapter(org.apache.camel.Exchange camelExchange) {
        this.camelExchange = camelExchange;
    }

    /**
     * Each call builds a new adapter, so callers compare adapters with equals, not by identity.
     */
    public static Exchange getExchangeAdapter(org.apache.camel.Exchange camelExchange) {
        return new CamelExchangeAdapter(camelExchange);
    }

    @Override
    public int hashCode() {
        return Hash.hash(camelExchange);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match is required, so an instance of a subclass never equals a plain
        // adapter.
        if (obj.getClass() != getClass())
            return false;
        CamelExchangeAdapter other = (CamelExchangeAdapter) obj;
        return Equals.equals(camelExchange, other.camelExchange);
    }

    public Object getProperty(String name) {
        return camelExchange.getProperty(name);
    }

    public Object getProperty(String name, Object defaultValue) {
        return camelExchange.getProperty(name, defaultValue);
    }

    @Override
    public <T> T getProperty(String name, Class<T> type) {
        return camelExchange.getProperty(name, type);
    }

    @Override
    public <T> T getProperty(String name, Object defaultValue, Class<T> type) {
        return camelExchange.getProperty(name, defaultValue, type);
    }

    @Override
    public void setProperty(String name, Object value) {
        camelExchange.setProperty(name, value);
    }

    @Override
    public Object removeProperty(String name) {
        return camelExchange.removeProperty(name);
    }

    @Override
    public <T> T getHeaderValue(String headerName, Class<T> type) {
        return readHeaderValue(headerName, false, type);
    }

    /**
     * Returns the raw header object with no type conversion, and an empty string is not treated as
     * missing here, unlike the typed readers.
     */
    public Object getHeaderValue(String headerName) {
        Object headerValue = null;
        // Checking hasOut first avoids calling getOut, which in Camel creates an empty OUT message
        // when none exists.
        if (camelExchange.hasOut()) {
            headerValue = getHeaderValueFromMessage(headerName, camelExchange.getOut());
        }
        // A header found in OUT with a null value also falls through to IN.
        if (headerValue == null) {
            headerValue = getHeaderValueFromMessage(headerName, camelExchange.getIn());
        }
        return headerValue;
    }

    @Override
    public <T> T extractHeaderValue(String headerName, Class<T> type) {
        return readHeaderValue(headerName, true, type);
    }

    /**
     * Example: with type String, OUT holding "sap_sender" = "" and IN holding "SAP_Sender" = "A",
     * the OUT lookup gives null because the value is empty. IN then returns "A", and with remove
     * set only the IN header is removed.
     */
    private <T> T readHeaderValue(String headerName, boolean remove, Class<T> type) {
        T headerValue = null;
        if (camelExchange.hasOut()) {
            headerValue = readHeaderValueFromMessage(headerName, remove, type, camelExchange.getOut());
        }
        if (headerValue == null) {
            headerValue = readHeaderValueFromMessage(headerName, remove, type, camelExchange.getIn());
        }
        return headerValue;
    }

    @Override
    public void writeHeaderValue(String headerName, Object headerValue) {
        // The property defaults to FALSE, so headers are written unless it is explicitly true.
        if (!camelExchange.getProperty("SAP_DisableMonitoringHeaders", Boolean.FALSE, Boolean.class)) {
            if (camelExchange.hasOut()) {
                // The name is set as given, without looking up an existing key that differs only
                // in case.
                camelExchange.getOut().setHeader(headerName, headerValue);
            } else {
                camelExchange.getIn().setHeader(headerName, headerValue);
            }
        }
    }

    /**
     * Removes header from current exchange
     * 
     * @param headerName
     *            header name
     * @return <code>true</code> if IN/ OUT header removed
     */
    @Override
    public boolean removeHeaderValue(String headerName) {
        // Once a non-null value is removed from OUT, IN is left untouched. A header whose value is
        // null counts as not removed, so the IN message is tried as well.
        Object headerValue = null;
        if (camelExchange.hasOut()) {
            String requestedHeader = findHeaderKey(headerName, camelExchange.getOut());
            if (requestedHeader != null) {
                headerValue = camelExchange.getOut().removeHeader(requestedHeader);
            }
        }
        if (headerValue == null) {
            String requestedHeader = findHeaderKey(headerName, camelExchange.getIn());
            if (requestedHeader != null) {
                headerValue = camelExchange.getIn().removeHeader(requestedHeader);
            }
        }
        return headerValue != null;
    }

    public String getIflowName() {
        return camelExchange.getContext().getName();
    }

    /* Helper methods */

    private String findHeaderKey(String requestedHeaderKey, Message message) {
        // Locale.ENGLISH keeps upper-casing independent of the default locale. For example, "id"
        // becomes "ID" even under a Turkish locale.
        String requestedHeaderKeyUpperCase = requestedHeaderKey.toUpperCase(Locale.ENGLISH);
        // This is a linear scan. If several keys differ only in case, the first in the map's
        // iteration order wins.
        for (String currentHeaderKey : message.getHeaders().keySet()) {
            if (requestedHeaderKeyUpperCase.equals(currentHeaderKey.toUpperCase(Locale.ENGLISH))) {
                return currentHeaderKey;
            }
        }
        return null;
    }

    private Object getHeaderValueFromMessage(String headerName, Message message) {
        Object headerValue = null;
        String requestedHeader = findHeaderKey(headerName, message);
        if (requestedHeader != null) {
            headerValue = message.getHeader(requestedHeader);
        }
        return headerValue;
    }

    private <T> T readHeaderValueFromMessage(String headerName, boolean remove, Class<T> type, Message message) {
        T headerValue = null;
        String requestedHeader = findHeaderKey(headerName, message);
        if (requestedHeader != null) {
            // The typed getHeader applies Camel's type conversion to the stored value.
            headerValue = message.getHeader(requestedHeader, type);
            // String headers without content are treated as missing and are not removed
            if (type.equals(String.class) && !StringTools.hasContent((String) headerValue)) {
                headerValue = null;
            } else if (remove) {
                message.removeHeader(requestedHeader);
            }
        }
        return headerValue;
    }


}
