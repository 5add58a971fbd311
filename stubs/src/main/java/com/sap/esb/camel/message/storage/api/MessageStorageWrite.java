// Stand-in for the host runtime's message storage API (the write side of the message store service).
package com.sap.esb.camel.message.storage.api;

import java.net.URI;

/**
 * Writes messages to the message store; each stored message is addressed by the returned URI.
 */
public interface MessageStorageWrite {

    URI add(Message message) throws MessageStoreException;

    /**
     * @param attachment true when the message is an attachment of an MPL
     */
    URI add(Message message, boolean attachment) throws MessageStoreException;
}
