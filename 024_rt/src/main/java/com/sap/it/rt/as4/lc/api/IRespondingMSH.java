package com.sap.it.rt.as4.lc.api;

import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.model.AS4ResponseError;
import com.sap.it.rt.as4.model.AS4ResponseHandlePush;
import com.sap.it.rt.as4.model.AS4SenderConfig;

import java.io.InputStream;
import java.util.List;

import javax.xml.soap.SOAPMessage;

/**
 * Responder-side message handler operations; every method reports failure only as AS4Exception.
 */
public interface IRespondingMSH {

	public AS4ResponseHandlePush handlePush(AS4Message request,
			AS4SenderConfig senderConfig,
			DefaultEbmsErrorHandler errorHandler)
			throws AS4Exception;

	public byte[] generateReceipt(AS4Message request, DefaultEbmsErrorHandler errorHandler)
			throws AS4Exception;

	/**
	 * The signal message bytes are passed separately from the response message and must be the
	 * serialized form taken before the receipt.
	 */
	public byte[] processReceiptResponse(
			byte[] serializedSignalMessageBeforeReceiptToDecrypt,
			AS4Message responseMessage, AS4SenderConfig senderConfig,
			DefaultEbmsErrorHandler errorHandler)
			throws AS4Exception;

	/**
	 * Builds the error signal from what the error handler has collected.
	 */
	AS4ResponseError createErrorSignal(DefaultEbmsErrorHandler errorHandler) throws AS4Exception;

	public void pull(String senderPartyId, CorrelationType correlationType,
			AS4ReceiverConfig receiverConfig,
			AS4Response as4Response)
			throws AS4Exception;

	/**
	 * Several input streams are combined for one recipient party into a single SOAPMessage result.
	 */
	SOAPMessage handlePullResponse(List<InputStream> streams,
			AS4SenderConfig senderConfig, String recipientPartyId)
			throws AS4Exception;

}
