package com.sap.it.op.agent.collector.camel;

import org.apache.camel.Exchange;

/**
 * Derives iFlow, sender and receiver names for monitoring from a Camel exchange.
 */
public class CamelExchangeHelper {
    private final Exchange exchange;

    /* --- Constructor --- */

    public CamelExchangeHelper(Exchange exchange) {
        this.exchange = exchange;
    }

    /* --- Information about the iFlow --- */

    /**
     * The iFlow ID that is stored in the MPL.<br/>
     * ATTENTION: The name of a context is the ID of the iFlow!
     *
     * @return The ID of the iFlow that is stored in the MPL.
     */
    public String determineIflowId() {
        return exchange.getContext().getName();
    }

    /* --- Sender and Receiver --- */

    /**
     * Name of the sender for monitoring purpose.
     *
     * @return sender name
     */
    public String determineSender() {
        return extractParticipantFromCamelUri(exchange.getFromEndpoint().getEndpointKey());
    }

    /**
     * Returns the name of the receiver of a Camel endpoint that has processed the exchange. The return value is
     * "n/a" if no "to" endpoint is set or it is the same as the "from" endpoint.
     *
     * @return The name of the receiver of the exchange.
     */
    public String determineReceiver() {
        String uri = exchange.getProperty(Exchange.TO_ENDPOINT, String.class);
        // A target equal to the sender's own URI is not treated as a receiver.
        if ((uri != null) && !uri.equals(exchange.getFromEndpoint().getEndpointUri())) {
            return extractParticipantFromCamelUri(uri);
        } else {
            return "n/a";
        }
    }

    /**
     * Extracts the participant from a Camel uri: the part after "://" if present, and of that the part after
     * the last "bean:" if present.
     *
     * @param uri
     *            Camel Uri.
     * @return the participant, or "n/a" for a null or empty uri.
     */
    private String extractParticipantFromCamelUri(String uri) {
        if ((uri != null) && (uri.length() > 0)) {
            String participant;
            String uriWithoutProtocol = null;
            int index = uri.indexOf("://");
            if (index >= 0) {
                uriWithoutProtocol = uri.substring(index + 3);
            } else {
                uriWithoutProtocol = uri;
            }
            index = uriWithoutProtocol.lastIndexOf("bean:");
            if (index >= 0) {
                participant = uriWithoutProtocol.substring(index + 5);
            } else {
                participant = uriWithoutProtocol;
            }
            return participant;
        } else {
            return "n/a";
        }
    }

}
