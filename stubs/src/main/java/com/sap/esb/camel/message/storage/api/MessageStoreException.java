// Stand-in for the host runtime's message storage API (failure of the message store).
package com.sap.esb.camel.message.storage.api;

public class MessageStoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessageStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
