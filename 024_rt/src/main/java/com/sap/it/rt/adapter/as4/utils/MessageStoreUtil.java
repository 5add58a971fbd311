/*
 * Stores a byte payload, such as an AS4 receipt, in the message store under the exchange's message
 * processing log ID and a step ID given by the caller. writeToMessageStore gets the store writer
 * through MessageStorageBinder and fails with AS4Exception if none is bound.
 * addMessageToMessageStorage then wraps the bytes in a storage Message and turns store errors into
 * AS4Exception.
 */
package com.sap.it.rt.adapter.as4.utils;

import com.sap.esb.camel.message.storage.api.Message;
import com.sap.esb.camel.message.storage.api.MessageStorageWrite;
import com.sap.esb.camel.message.storage.api.MessageStoreException;
import com.sap.it.rt.adapter.as4.handler.MessageStorageBinder;
import com.sap.it.rt.as4.exception.AS4Exception;

import java.io.ByteArrayInputStream;
import java.net.URI;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageStoreUtil {

    private static final Logger log = LoggerFactory.getLogger(MessageStoreUtil.class);

    private MessageStoreUtil() {
        // Throwing blocks creating an instance, even through reflection.
        throw new IllegalStateException("Utility class");
    }

    public static void writeToMessageStore(byte[] body, Exchange exchange, String stepId) throws AS4Exception {
        MessageStorageWrite messageStorageWrite = MessageStorageBinder.getMessageStorageWrite();
        if (messageStorageWrite == null) {
            throw new AS4Exception("Cannot find the message store!");
        }

        // A missing SAP_MessageProcessingLogID header is only logged. The method then returns
        // normally without storing anything, so the caller cannot tell from the result.
        Object messageProcessingLogID = exchange.getIn().getHeader("SAP_MessageProcessingLogID");
        if (messageProcessingLogID != null) {
            addMessageToMessageStorage(body, messageStorageWrite, messageProcessingLogID.toString(), stepId);
        } else {
            log.error("Could not find the MPL id. So cannot store the receipt in message store");
        }
    }

    private static void addMessageToMessageStorage(byte[] body, MessageStorageWrite messageStorageWrite, String mplId, String stepId) throws AS4Exception {
        final String messageProcessingLogId = mplId;
        Message message = new Message();
        message.setBody(new ByteArrayInputStream(body));
        message.setMplID(messageProcessingLogId);
        message.setStepID(stepId);

        try {
			URI storedUri = messageStorageWrite.add(message);
            log.debug("Wrote the response to message store {} successfully! And MPL id: {}", storedUri, messageProcessingLogId);
		} catch (MessageStoreException e) {
			// The store error's message becomes the AS4Exception message, and the original
			// exception is kept as its cause.
			throw new AS4Exception(e.getMessage(), e);
		}
    }
}
