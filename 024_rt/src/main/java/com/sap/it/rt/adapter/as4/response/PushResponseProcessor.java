/*
 * Reads identifiers from a push response, which is an ebMS signal, so every query looks only under
 * SignalMessage/MessageInfo. Each call creates its own XPath, evaluates a path from the document
 * root and returns the text of the first matching node.
 */
package com.sap.it.rt.adapter.as4.response;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PushResponseProcessor extends ResponseProcessor {

	@Override
	public String getMessageId(Document document) throws XPathExpressionException {

		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();

		Node res = (Node) xPath.evaluate("Envelope/Header/Messaging/SignalMessage/MessageInfo/MessageId", document,
				XPathConstants.NODE);

		// Assumes MessageId is present: there is no null check here, unlike the RefToMessageId and
		// ConversationId getters.
		return res.getTextContent();

	}

	@Override
	public String getRefToMessageId(Document document) throws XPathExpressionException {

		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();

		Node res = (Node) xPath.evaluate("Envelope/Header/Messaging/SignalMessage/MessageInfo/RefToMessageId", document,
				XPathConstants.NODE);

		// Null when the signal carries no RefToMessageId.
		return (res != null) ? res.getTextContent() : null;

	}

	@Override
	public String getConversationId(Document document) throws XPathExpressionException {

		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();

		Node res = (Node) xPath.evaluate("Envelope/Header/Messaging/SignalMessage/MessageInfo/ConversationId", document,
				XPathConstants.NODE);

		// Null when no ConversationId appears in the signal.
		return (res != null) ? res.getTextContent() : null;

	}

	/**
	 * This method always return null. In the case of Push Processing attachment
	 * ref(coming from UserMessage/PayloadInfo) is not required. Only messageId ,
	 * ReftoMessageId and conversationId are required.
	 * 
	 */
	@Override
	public String getAttachmentRef(Document document) {
		return null;
	}

}
