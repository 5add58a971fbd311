package com.sap.it.rt.adapter.as4.response.verify;

import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;
import javax.xml.soap.SOAPMessage;

/**
 * Checks a receipt that comes on its own for an earlier message: as for a pushed message, except
 * that it must refer to some message, whose id comes with the receipt.
 */
public class ReceiptRequestVerifier extends PushResponseVerifier {

	public ReceiptRequestVerifier(AS4ReceiverConfig as4Config, AS4Response as4Response, SOAPMessage responseMessage) {
		super(as4Config, as4Response, responseMessage);
	}

	@Override
	protected void verifyRefToMessageId() throws AS4Exception {
		// Any non-empty reference passes, since the message it refers to is not known in advance.
		if (as4Response.getRefToMessageId() == null || as4Response.getRefToMessageId().isEmpty()) {
			throw new AS4Exception("The receipt refers to no message");
		}
	}
}
