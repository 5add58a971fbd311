/*
 * Handles the responding side of AS4 exchanges and the initiator's pull. A pushed message is
 * verified only when the incoming handler is clean, and errors gathered in an ebMS error handler
 * become either a receipt or an error signal with one log property per error. A pull first obtains
 * a SAML token when configured, then sends the request through the inherited doOperation. The
 * first ebMS Error in the reply decides between an empty result and a failure. Without one, the
 * pulled message is verified before its payload is processed. Answering a pull request builds a
 * push message from a configuration assembled from the sender settings and returns it unsent.
 */
package com.sap.it.rt.adapter.as4.send;

import com.sap.it.api.asdk.exception.KeystoreException;
import com.sap.it.rt.adapter.as4.component.PullResponsePModeGenerator;
import com.sap.it.rt.adapter.as4.component.SecurityProvider;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.message.PullRequestMessageBuilder;
import com.sap.it.rt.adapter.as4.message.PushMessageBuilder;
import com.sap.it.rt.adapter.as4.response.PullResponseProcessor;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.adapter.as4.verify.AS4MessageVerifier;
import com.sap.it.rt.adapter.as4.verify.VerifierUtil;
import com.sap.it.rt.as4.exception.AS4ResponseProcessingException;
import com.sap.it.rt.as4.exception.SamlException;
import com.sap.it.rt.as4.model.AS4Attachment;
import com.sap.it.rt.as4.util.AS4Util;
import java.security.cert.X509Certificate;
import javax.xml.soap.AttachmentPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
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
 * an ebMS error; pulls a message (as initiator) and answers pull requests.
 */
public class RespondingMSH extends AS4MSH implements IRespondingMSH {

	/**
	 * Namespace of the ebMS Error elements looked for in a pull reply.
	 */
	private static final String EB3_NS = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
	private static final String EMPTY_CHANNEL = "EBMS:0006";

	/**
	 * Verification runs only when the incoming error handler holds no error; otherwise the message
	 * and handler are returned unchanged.
	 */
	@Override
	public AS4ResponseHandlePush handlePush(AS4Message request, AS4SenderConfig senderConfig,
			DefaultEbmsErrorHandler errorHandler) throws AS4Exception {
		AS4ResponseHandlePush response = new AS4ResponseHandlePush(request, errorHandler);
		if (!errorHandler.hasError()) {
			// Verification gets its own handler keyed by the request's message id, and that
			// handler replaces the incoming one in the response along with the verified message.
			DefaultEbmsErrorHandler verifyErrorHandler = new DefaultEbmsErrorHandler(request.getMessageId());
			response.setAs4Message(new VerifyHelper().doVerifyPushMessage(verifyErrorHandler, request, senderConfig));
			response.setErrorHandler(verifyErrorHandler);
		}
		return response;
	}

	@Override
	public byte[] generateReceipt(AS4Message request, DefaultEbmsErrorHandler errorHandler) throws AS4Exception {
		// The receipt is generated from the request's SOAP part; the handler is passed in so the
		// generator can record errors there.
		return new ReceiptGenerator(errorHandler).generateReceipt(request.getSoapPart());
	}

	@Override
	public byte[] processReceiptResponse(byte[] receipt, AS4Message responseMessage, AS4SenderConfig senderConfig,
			DefaultEbmsErrorHandler errorHandler) throws AS4Exception {
		try {
			// Stream and I/O failures while building the response are rethrown as AS4Exception
			// with the cause kept.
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
			// The error body is built first; a failure there ends the call before any property is
			// added.
			responseError.setErrorBody(errorHandler.handleError());
		} catch (ErrorHandlerException e) {
			throw new AS4Exception(e);
		}
		// General errors come first, then security errors; an error with code X yields property
		// "ebMS Error X" with value "shortDescription: detail message".
		List<EEbmsError> errors = new ArrayList<>(errorHandler.getAllErrors());
		errors.addAll(errorHandler.getAllSecurityErrors());
		for (EEbmsError error : errors) {
			responseError.addErrorProperty("ebMS Error " + error.getErrorCode(),
					error.getShortDescription() + ": " + error.getErrorDetail().getMessage());
		}
		return responseError;
	}

	/**
	 * Sends a signed pull request for the message and reads the pulled user message into the
	 * response: its payload, verified and decrypted as the configuration asks, becomes the
	 * response's attachment. An empty channel (ebMS error EBMS:0006, or 0401 as this adapter's own
	 * responder sends it) leaves the response without attachments.
	 */
	@Override
	public void pull(String refMessageId, CorrelationType correlationType, AS4ReceiverConfig receiverConfig,
			AS4Response as4Response) throws AS4Exception {
		try {
			// A token is requested only when the authentication type is exactly "saml"; otherwise
			// the builder gets null.
			Document token = null;
			if ("saml".equals(receiverConfig.getAuthenticationType())) {
				token = getVanguardTokenAsDocument(receiverConfig.getSamlSigningPrivateKey(),
						receiverConfig.getSamlSigningCertificate(), receiverConfig.getSamlEndpoint(),
						receiverConfig.getAppliesTo());
			}
			// The reference id goes into the pull request only for MESSAGE_ID correlation,
			// otherwise null; doOperation also stores the sent request in the response.
			SOAPMessage reply = doOperation(new ArrayList<>(), new PullRequestMessageBuilder(receiverConfig, token,
					CorrelationType.MESSAGE_ID.equals(correlationType) ? refMessageId : null), receiverConfig, as4Response);
			// The SOAP part is read once as bytes and used both for the error check and to build
			// the pulled message.
			byte[] soapPart = AS4Util.getSoapBodyWithoutAttachment(reply);
			NodeList errors = AS4Util.getDocumentFromByteArray(soapPart, true).getElementsByTagNameNS(EB3_NS, "Error");
			// Only the first Error element is examined; an empty-channel code stores the raw SOAP
			// part and returns without attachments, any other code throws with its code, short
			// description and trimmed text.
			if (errors.getLength() > 0) {
				Element error = (Element) errors.item(0);
				String errorCode = error.getAttribute("errorCode");
				if (EMPTY_CHANNEL.equals(errorCode)
						|| EEbmsError.EBMS_NO_MESSAGE_FOR_PULL_REQUEST.getErrorCode().equals(errorCode)) {
					as4Response.setSoapMessage(soapPart);
					return;
				}
				throw new AS4Exception("ebMS error " + errorCode + " ("
						+ error.getAttribute("shortDescription") + "): " + error.getTextContent().trim());
			}
			List<AttachmentPart> parts = new ArrayList<>();
			// The reply's attachment iterator is drained into a list, which is the form the
			// AS4Message constructor takes.
			reply.getAttachments().forEachRemaining(part -> parts.add(part));
			AS4Message pulled = new AS4Message(soapPart, parts, AS4MessageType.PUSH);
			DefaultEbmsErrorHandler errorHandler = new DefaultEbmsErrorHandler(pulled.getMessageId());
			AS4MessageVerifier verifier = new AS4MessageVerifier(new VerifierUtil().getVerifierConfig(receiverConfig), pulled);
			// Verification records problems in the handler instead of throwing, so the check right
			// after it turns any recorded error into an exception.
			verifier.setErrorHandler(errorHandler);
			verifier.verifyPull();
			if (errorHandler.hasError()) {
				throw new AS4Exception("The pulled message " + pulled.getMessageId() + " failed verification");
			}
			// The SOAP message is set after processing, so the response ends up holding the pulled
			// message's SOAP part.
			new PullResponseProcessor().process(reply, as4Response);
			as4Response.setSoapMessage(pulled.getSoapPart());
		} catch (SamlException | AS4MessageStoreException | AS4ResponseProcessingException e) {
			// Checked SAML, store and processing failures are wrapped; an AS4Exception thrown
			// inside the block passes through unchanged.
			throw new AS4Exception(e);
		}
	}

	/**
	 * Builds the user message that answers a pull request: the payloads, with RefToMessageId set to
	 * the message the request asked for, signed and encrypted as the pull response settings ask.
	 * The message is returned unsent.
	 */
	@Override
	public SOAPMessage handlePullResponse(List<InputStream> streams, AS4SenderConfig senderConfig,
			String refMessageId) throws AS4Exception {
		// A new configuration is built on each call, with a freshly generated message id and the
		// requested message as RefToMessageId.
		AS4ReceiverConfig config = new AS4ReceiverConfig();
		config.setMessageId(AS4Util.generateNewMessageID());
		config.setRefToMessageId(refMessageId);
		config.setPmode(new PullResponsePModeGenerator(senderConfig).createPMode());
		config.setMessageSigningPrivateKey(senderConfig.getMessageSigningPrivateKey());
		config.setMessageSigningCertificate(senderConfig.getMessageSigningCertificate());
		config.setMessageEncryptCertificate(senderConfig.getMessageEncryptCertificate());
		config.setCompressMessage(senderConfig.isCompressMessage());
		try {
			// The keystore lookup by encrypt alias runs only when the P-Mode requires encryption
			// and no encryption certificate was supplied.
			if (config.getPmode().getSecurity().isEncryptionRequired() && config.getMessageEncryptCertificate() == null) {
				config.setMessageEncryptCertificate(
						(X509Certificate) new SecurityProvider().getCertificate(senderConfig.getEncryptAlias()));
			}
			// Rewinds the first stream to its mark so content read earlier is read again; an empty
			// list throws before any attachment is built.
			streams.get(0).reset();
			List<AS4Attachment> attachments = AS4Util.toAttachments(streams, false,
					config.getPmode().getBusinessInfo().getPayloadProperties(),
					config.getPmode().getBusinessInfo().getAttachmentName());
			// The message is only built here; sending it is left to the caller.
			return new PushMessageBuilder(config, null, attachments).build();
		} catch (IOException | KeystoreException e) {
			throw new AS4Exception(e);
		}
	}
}
