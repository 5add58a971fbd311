package com.sap.it.rt.adapter.as4.response;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads ids from the response to a pull request, which may be a UserMessage or a SignalMessage.
 */
public class PullResponseProcessor extends ResponseProcessor {

	@Override
	public String getMessageId(Document document) throws XPathExpressionException {
		// The paths have no namespace prefixes, so matching depends on how the document was
		// parsed.
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();

		// in the case of a pull request AS4 response(user message with actual payload)
		// is received so messageId will be found under UserMessage > MessageInfo
		Node res = (Node) xPath.evaluate("Envelope/Header/Messaging/UserMessage/MessageInfo/MessageId", document,
				XPathConstants.NODE);

		if (null == res) {
			// in the case of a pull request AS Receipt is received so messageId will
			// be found under SignalMessage > MessageInfo
			res = (Node) xPath.evaluate("Envelope/Header/Messaging/SignalMessage/MessageInfo/MessageId", document,
					XPathConstants.NODE);

		}

		// If neither path matches, res is null and a NullPointerException is thrown.
		return res.getTextContent();
	}

	@Override
	public String getRefToMessageId(Document document) throws XPathExpressionException {

		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();

		Node res = (Node) xPath.evaluate("Envelope/Header/Messaging/UserMessage/MessageInfo/RefToMessageId", document,
				XPathConstants.NODE);

		if (null == res) {

			// <RefToMessageId> is located in SignalMessage incase of error response

			res = (Node) xPath.evaluate("Envelope/Header/Messaging/SignalMessage/MessageInfo/RefToMessageId", document,
					XPathConstants.NODE);

		}

		// Unlike above: if neither UserMessage nor SignalMessage holds a RefToMessageId, null
		// is returned.
		if (null == res) {
			return null;
		}
		return res.getTextContent();

	}

	@Override
	public String getAttachmentRef(Document document) throws XPathExpressionException {

		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xPath = xPathFactory.newXPath();

		Node res = (Node) xPath.evaluate("Envelope/Header/Messaging/UserMessage/PayloadInfo/PartInfo", document,
				XPathConstants.NODE);

		// Only the first PartInfo is used; any further payload parts are ignored.
		Element el = (Element) res;

		if (null == el) {
			return null;
		}

		// An Element without href gives an empty string, not null.
		return el.getAttribute("href");

	}

	@Override
	public String getConversationId(Document document) throws XPathExpressionException {
		// No conversation id is returned for pull requests.
		return null;
	}

}
