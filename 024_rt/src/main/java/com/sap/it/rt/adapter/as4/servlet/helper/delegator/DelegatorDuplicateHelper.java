/*
 * Checks, records and removes AS4 message IDs in a message store for duplicate detection, and
 * builds the response for a duplicate. A caller checks an ID with checkDuplicateMessage, records
 * it with storeMessageIDWhenSuccessful and can remove it again with removeMessageIdWhenException.
 * For a duplicate, generateReceiptForDuplicateMessage fills the response with a receipt and HTTP
 * 200.
 */
package com.sap.it.rt.adapter.as4.servlet.helper.delegator;

import com.sap.it.rt.adapter.as4.datastore.MessageStore;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.response.DelegatorResponse;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.lc.api.IRespondingMSH;
import com.sap.it.rt.as4.model.AS4SenderConfig;

import javax.servlet.http.HttpServletResponse;

public class DelegatorDuplicateHelper {

	/**
	 * Returns true whenever the store call completes; a store failure is rethrown wrapped in
	 * AS4Exception, so false is never returned.
	 */
	public boolean storeMessageIDWhenSuccessful(MessageStore as4MessageIDStore, String as4MessageID) throws AS4Exception {
		try {
			as4MessageIDStore.storeMessageID(as4MessageID);
			return true;
		} catch (AS4MessageStoreException e) {
			throw new AS4Exception(e);
		}
	}

	public void removeMessageIdWhenException (MessageStore as4MessageIDStore, String messageID) {
		as4MessageIDStore.removeMessageID(messageID);
	}
	
	public void generateReceiptForDuplicateMessage(DelegatorResponse delegatorResponse, AS4Message as4Message,
																								 AS4SenderConfig as4Config, IRespondingMSH respondingMSH, DefaultEbmsErrorHandler errorHandler) throws AS4Exception {
		// send receipt
		byte[] receipt = respondingMSH.generateReceipt(as4Message, errorHandler);
		byte[] receiptMessage = respondingMSH.processReceiptResponse(receipt, as4Message, as4Config, errorHandler);
		delegatorResponse.setResponseResult(receiptMessage);
		// Status 200 is set for the duplicate, so the sender gets a receipt rather than an error.
		delegatorResponse.setHttpStatusResponse(HttpServletResponse.SC_OK);
	}
	
	public boolean checkDuplicateMessage (String as4MessageID, MessageStore as4MessageIDStore) {
		return as4MessageIDStore.isDuplicateAS4MessageID(as4MessageID);
	}
}
