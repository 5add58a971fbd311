package com.sap.it.rt.adapter.as4.send;

import com.sap.it.rt.adapter.as4.datastore.MessageStore;
import com.sap.it.rt.adapter.as4.dispatch.AS4Dispatcher;
import com.sap.it.rt.adapter.as4.dispatch.AS4DispatcherRequest;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.message.MessageBuilder;
import com.sap.it.rt.adapter.as4.response.IResponseVerifier;
import com.sap.it.rt.adapter.as4.saml.SamlClient;
import com.sap.it.rt.adapter.as4.utils.XMLUtil;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.exception.SAMLIDPException;
import com.sap.it.rt.as4.exception.SamlException;
import com.sap.it.rt.as4.model.AS4Attachment;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.WebServiceException;
import org.w3c.dom.Document;

/**
 * What the sending and responding message service handlers share: building a message and sending
 * it to the partner, and getting a SAML token for it.
 */
public abstract class AS4MSH {

	/**
	 * Compared case-sensitively with the configured quality of service.
	 */
	private static final String AT_LEAST_ONCE = "AtLeastOnce";

	/**
	 * @return a verifier to use in place of the one made per reply; null here, so one is made per reply
	 */
	protected IResponseVerifier getResponseVerifier() {
		return null;
	}

	/**
	 * @return a dispatcher to use in place of the one made per message; null here, so one is made per message
	 */
	protected AS4Dispatcher getDispatcher() {
		return null;
	}

	/**
	 * @return the SAML assertion the token service issues for the key, as a document
	 */
	protected Document getVanguardTokenAsDocument(PrivateKey privateKey, X509Certificate certificate,
			String samlEndpoint, String appliesTo) throws SamlException {
		try {
			// Both the token call and the parse are inside the try, so an AS4Exception raised in
			// this block is thrown as a SamlException.
			String token = new SamlClient().getTokenAsString(samlEndpoint, appliesTo, privateKey, certificate);
			if (token == null) {
				throw new SamlException("The token service returned no token");
			}
			// The token string is encoded as UTF-8 before parsing.
			return XMLUtil.getDocumentFromByteArray(token.getBytes(StandardCharsets.UTF_8));
		} catch (SAMLIDPException | AS4Exception e) {
			throw new SamlException(e);
		}
	}

	/**
	 * Builds the message and sends it to the P-Mode's address; the request as sent is kept in the
	 * response. With quality of service AtLeastOnce, a message sent again for the same message
	 * processing log keeps its first message id, timestamp and conversation id.
	 *
	 * @return the partner's reply
	 */
	protected SOAPMessage doOperation(List<AS4Attachment> attachments, MessageBuilder messageBuilder,
			AS4ReceiverConfig as4Config, AS4Response as4Response) throws AS4Exception, AS4MessageStoreException {
		// Without an MPL id, nothing is reused or stored, even with AtLeastOnce.
		boolean atLeastOnce = AT_LEAST_ONCE.equals(as4Config.getQualityOfService()) && as4Config.getMplId() != null;
		if (atLeastOnce) {
			String messageId = MessageStore.getMessageIdByMPLId(as4Config.getMplId());
			// Values are restored only when an earlier send stored a message id. A first send
			// keeps the values it already has.
			if (messageId != null) {
				as4Config.setMessageId(messageId);
				as4Config.setConversationId(MessageStore.getConversationByMPLId(as4Config.getMplId()));
				messageBuilder.setTimestamp(MessageStore.getTimestampByMPLId(as4Config.getMplId()));
			}
		}
		// The build must run after the restore above, so a resend carries the stored id,
		// conversation and timestamp.
		SOAPMessage request = messageBuilder.build();
		as4Response.setRequestMessage(request);
		if (atLeastOnce) {
			MessageStore.storeMessageIdByMPLId(as4Config.getMplId(), as4Config.getMessageId());
			// The timestamp is read back after the build, so a first send stores the one that was
			// actually built into the message.
			MessageStore.storeTimestampByMPLId(as4Config.getMplId(), messageBuilder.getTimestamp());
			// A null conversation id is not stored.
			if (as4Config.getConversationId() != null) {
				MessageStore.storeConversationByMPLId(as4Config.getMplId(), as4Config.getConversationId());
			}
		}
		AS4DispatcherRequest dispatcherRequest = new AS4DispatcherRequest();
		dispatcherRequest.setAuthenticationType(as4Config.getAuthenticationType());
		dispatcherRequest.setUsername(as4Config.getUsername());
		dispatcherRequest.setPassword(as4Config.getPassword());
		dispatcherRequest.setTimeout(as4Config.getTimeout());
		dispatcherRequest.setTrustManagers(as4Config.getTrustManagers());
		dispatcherRequest.setKeyManagers(as4Config.getKeyManagers());
		dispatcherRequest.setAdditionalRequestHeaders(as4Config.getAdditionalRequestHeaders());
		dispatcherRequest.setCookieHandlerWrapper(as4Config.getCookieHandlerWrapper());
		// getDispatcher is called twice, so an override must return the same dispatcher each time.
		AS4Dispatcher as4Dispatcher = getDispatcher() == null ? new AS4Dispatcher() : getDispatcher();
		try {
			return as4Dispatcher.dispatchWithResponse(request, as4Config.getPmode().getProtocol().getAddress(),
					dispatcherRequest, as4Response);
		} catch (WebServiceException e) {
			throw new AS4Exception("Sending the AS4 message failed: " + e.getMessage(), e);
		}
	}
}
