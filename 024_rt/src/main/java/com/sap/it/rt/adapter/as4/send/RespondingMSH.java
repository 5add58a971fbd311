package com.sap.it.rt.adapter.as4.send;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.exception.ErrorHandlerException;
import com.sap.it.rt.adapter.as4.receipt.ReceiptGenerator;
import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.response.ReceiptResponseGenerator;
import com.sap.it.rt.adapter.as4.send.helper.VerifyHelper;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.lc.api.CorrelationType;
import com.sap.it.rt.as4.lc.api.IRespondingMSH;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.model.AS4ResponseError;
import com.sap.it.rt.as4.model.AS4ResponseHandlePush;
import com.sap.it.rt.as4.model.AS4SenderConfig;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import javax.xml.soap.SOAPMessage;
import javax.xml.stream.XMLStreamException;

/**
 * Responding side of the AS4 exchange: verifies a pushed message and answers it with a receipt or
 * an ebMS error. Pulling (as initiator) and answering pull requests are not available here.
 */
public class RespondingMSH extends AS4MSH implements IRespondingMSH {

	/**
	 * Verification runs only when the incoming error handler holds no error; otherwise the message
	 * and handler are returned unchanged.
	 */
	@Override
	public AS4ResponseHandlePush handlePush(AS4Message request, AS4SenderConfig senderConfig,
			DefaultEbmsErrorHandler errorHandler) throws AS4Exception {
		AS4ResponseHandlePush response = new AS4ResponseHandlePush(request, errorHandler);
		if (!errorHandler.hasError()) {
			DefaultEbmsErrorHandler verifyErrorHandler = new DefaultEbmsErrorHandler(request.getMessageId());
			response.setAs4Message(new VerifyHelper().doVerifyPushMessage(verifyErrorHandler, request, senderConfig));
			response.setErrorHandler(verifyErrorHandler);
		}
		return response;
	}

	@Override
	public byte[] generateReceipt(AS4Message request, DefaultEbmsErrorHandler errorHandler) throws AS4Exception {
		return new ReceiptGenerator(errorHandler).generateReceipt(request.getSoapPart());
	}

	@Override
	public byte[] processReceiptResponse(byte[] receipt, AS4Message responseMessage, AS4SenderConfig senderConfig,
			DefaultEbmsErrorHandler errorHandler) throws AS4Exception {
		try {
			return new ReceiptResponseGenerator(errorHandler).constructMessage(receipt, responseMessage.getSoapPart(),
					senderConfig);
		} catch (XMLStreamException | IOException e) {
			throw new AS4Exception(e);
		}
	}

	/**
	 * @return the ebMS error signal, with one message log property per error
	 */
	@Override
	public AS4ResponseError createErrorSignal(DefaultEbmsErrorHandler errorHandler) throws AS4Exception {
		AS4ResponseError responseError = new AS4ResponseError();
		try {
			responseError.setErrorBody(errorHandler.handleError());
		} catch (ErrorHandlerException e) {
			throw new AS4Exception(e);
		}
		List<EEbmsError> errors = new ArrayList<>(errorHandler.getAllErrors());
		errors.addAll(errorHandler.getAllSecurityErrors());
		for (EEbmsError error : errors) {
			responseError.addErrorProperty("ebMS Error " + error.getErrorCode(),
					error.getShortDescription() + ": " + error.getErrorDetail().getMessage());
		}
		return responseError;
	}

	@Override
	public void pull(String senderPartyId, CorrelationType correlationType, AS4ReceiverConfig receiverConfig,
			AS4Response as4Response) throws AS4Exception {
		throw new AS4Exception("Pulling messages is not available");
	}

	@Override
	public SOAPMessage handlePullResponse(List<InputStream> streams, AS4SenderConfig senderConfig,
			String recipientPartyId) throws AS4Exception {
		throw new AS4Exception("Answering pull requests is not available");
	}
}
