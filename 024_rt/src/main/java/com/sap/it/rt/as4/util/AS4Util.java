package com.sap.it.rt.as4.util;

import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.api.msglog.adapter.AdapterMessageLogFactory;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;
import com.sap.it.rt.adapter.as4.utils.StringUtil;
import com.sap.it.rt.adapter.as4.utils.XMLUtil;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4Attachment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.Service;
import org.apache.camel.Exchange;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Helpers shared by the AS4 sending and receiving sides: message ids, message logs, SAAJ messages
 * and their parts.
 */
public final class AS4Util {

	/**
	 * Paths start at Envelope and carry no prefixes; getFromMessageInfo appends the last step,
	 * e.g. USER_MESSAGE_INFO + "MessageId".
	 */
	private static final String USER_MESSAGE_INFO = "Envelope/Header/Messaging/UserMessage/MessageInfo/";
	private static final String SIGNAL_MESSAGE_INFO = "Envelope/Header/Messaging/SignalMessage/MessageInfo/";
	/**
	 * Resolved once at class load and shared by every generated id.
	 */
	private static final String MESSAGE_ID_DOMAIN = hostName();

	private AS4Util() {
	}

	private static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// Without a resolvable host name, ids end in "@localhost".
			return "localhost";
		}
	}

	/**
	 * @return the adapter message log of the exchange, from the factory bound in the Camel registry
	 *         under its interface name
	 */
	public static AdapterMessageLog createAdapterMessageLog(Exchange exchange, String messageId, String text,
			String direction) {
		// If no factory is bound under that name, factory is null and the next line throws
		// NullPointerException.
		AdapterMessageLogFactory factory = (AdapterMessageLogFactory) exchange.getContext().getRegistry()
				.lookupByName(AdapterMessageLogFactory.class.getName());
		// For direction "Receiver" the log is requested with "AS4 Receiver".
		return factory.getMessageLog(exchange, text, "AS4 " + direction, messageId);
	}

	/**
	 * @return a new ebMS message id in the form of an RFC 2822 msg-id without brackets
	 */
	public static String generateNewMessageID() {
		// Form: random UUID, "@", host name, with no angle brackets; toAttachments adds the
		// brackets for content ids.
		return UUID.randomUUID() + "@" + MESSAGE_ID_DOMAIN;
	}

	/**
	 * Parses a received HTTP body (a SOAP envelope, or MIME multipart/related with attachments).
	 */
	public static AS4Message getAS4Message(String contentType, byte[] body, AS4MessageType type)
			throws IOException, SOAPException, AS4Exception {
		MimeHeaders headers = new MimeHeaders();
		// A body without Content-Type is read as SOAP 1.2; DYNAMIC_SOAP_PROTOCOL takes the SOAP
		// version from this header.
		headers.addHeader("Content-Type", contentType == null ? SOAPConstants.SOAP_1_2_CONTENT_TYPE : contentType);
		SOAPMessage message = MessageFactory.newInstance(SOAPConstants.DYNAMIC_SOAP_PROTOCOL).createMessage(headers,
				new ByteArrayInputStream(body));
		List<AttachmentPart> parts = new ArrayList<>();
		// getAttachments yields a raw Iterator; the parts are copied in message order.
		Iterator<?> attachments = message.getAttachments();
		while (attachments.hasNext()) {
			parts.add((AttachmentPart) attachments.next());
		}
		AS4Message as4Message = new AS4Message(getSoapBodyWithoutAttachment(message), parts, type);
		as4Message.setSoapMessage(message);
		return as4Message;
	}

	private static String getFromMessageInfo(byte[] soapPart, AS4MessageType type, String element) throws AS4Exception {
		// Any type but PUSH, null included, reads the signal message; calling equals on the
		// constant keeps a null type from throwing.
		String path = (AS4MessageType.PUSH.equals(type) ? USER_MESSAGE_INFO : SIGNAL_MESSAGE_INFO) + element;
		try {
			return StaxUtil.getXMLTextAtXPath(StaxUtil.createXMLStreamReader(new ByteArrayInputStream(soapPart)), path);
		} catch (XMLStreamException e) {
			throw new AS4Exception("Cannot read " + path, e);
		}
	}

	/**
	 * @return the MessageId of the user message (push) or of the signal message (pull request,
	 *         receipt), or null
	 */
	public static String getMessageIdFromMessage(byte[] soapPart, AS4MessageType type) throws AS4Exception {
		return getFromMessageInfo(soapPart, type, "MessageId");
	}

	/**
	 * @return the RefToMessageId of the user message (push) or of the signal message, or null
	 */
	public static String getRefToMessageIdFromMessage(byte[] soapPart, AS4MessageType type) throws AS4Exception {
		return getFromMessageInfo(soapPart, type, "RefToMessageId");
	}

	/**
	 * @return the SOAP part alone, without MIME framing and attachments
	 */
	public static byte[] getSoapBodyWithoutAttachment(SOAPMessage message) throws AS4Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Uses the transformer that blocks external DTDs and stylesheets.
			getTransformer().transform(new DOMSource(message.getSOAPPart()), new StreamResult(out));
			return out.toByteArray();
		} catch (TransformerException e) {
			throw new AS4Exception(e);
		}
	}

	/**
	 * @return the whole message as sent on the wire (MIME, when it has attachments)
	 */
	public static byte[] getBytesFromMessage(SOAPMessage message) throws SOAPException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.writeTo(out);
		return out.toByteArray();
	}

	public static String getStringFromMessage(SOAPMessage message) throws IOException {
		try {
			// Decoded as UTF-8 whatever the message declares; binary attachment bytes do not
			// survive the round trip through this string.
			return new String(getBytesFromMessage(message), StandardCharsets.UTF_8);
		} catch (SOAPException e) {
			throw new IOException(e);
		}
	}

	public static byte[] getBytesFromStream(InputStream in) throws IOException {
		return IOUtils.toByteArray(in);
	}

	public static Document getDocumentFromByteArray(byte[] bytes, boolean namespaceAware) throws AS4Exception {
		return XMLUtil.getDocumentFromByteArray(bytes, namespaceAware);
	}

	/**
	 * @return an identity transformer that resolves no external resources
	 */
	public static Transformer getTransformer() throws TransformerException {
		TransformerFactory factory = TransformerFactory.newInstance();
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
		return factory.newTransformer();
	}

	public static Service getWSService(QName serviceName) {
		return Service.create(serviceName);
	}

	/**
	 * @return the node serialized without XML declaration, or null for null
	 */
	public static String nodeToString(Node node) {
		if (node == null) {
			return null;
		}
		try {
			StringWriter writer = new StringWriter();
			Transformer transformer = getTransformer();
			// Without the declaration, the string can be placed inside other XML.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			// The same null as for a null node, so callers cannot tell a failure from no node.
			return null;
		}
	}

	/**
	 * @return the SOAP part as a namespace-aware DOM document, as WS-Security works on it
	 */
	public static Document soapMessageToDocument(SOAPMessage message) throws TransformerException {
		DOMResult result = new DOMResult();
		getTransformer().transform(new DOMSource(message.getSOAPPart()), result);
		// A DOMResult with no node gets a new Document, so the cast holds; the result is a copy,
		// and edits to it do not reach the message.
		return (Document) result.getNode();
	}

	/**
	 * One attachment per payload stream. The content id is the attachment name when one is given,
	 * else a new id; the MIME type comes from the payload property MimeType.
	 */
	public static List<AS4Attachment> toAttachments(List<InputStream> payloads, boolean alreadyCompressed,
			Map<String, String> payloadProperties, String attachmentName) throws IOException {
		List<AS4Attachment> attachments = new ArrayList<>();
		// Read once for all parts; a null map throws NullPointerException here.
		String mimeType = payloadProperties.get("MimeType");
		for (int i = 0; i < payloads.size(); i++) {
			// With attachmentName "inv" and three payloads the ids are inv, inv-1 and inv-2; an
			// empty payload list gives an empty result.
			String id = StringUtil.isNullOrEmpty(attachmentName) ? generateNewMessageID()
					: attachmentName + (i == 0 ? "" : "-" + i);
			// Streams are read to the end but not closed here; alreadyCompressed is set the same
			// for every part.
			attachments.add(new AS4Attachment("<" + id + ">", getBytesFromStream(payloads.get(i)),
					StringUtil.isNullOrEmpty(mimeType) ? "application/octet-stream" : mimeType, alreadyCompressed));
		}
		return attachments;
	}
}
