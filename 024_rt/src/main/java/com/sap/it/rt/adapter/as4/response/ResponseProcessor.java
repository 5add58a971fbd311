package com.sap.it.rt.adapter.as4.response;

import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.exception.AS4ResponseProcessingException;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.util.AS4Util;
import java.util.Iterator;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.xpath.XPathExpressionException;
import org.w3c.dom.Document;

/**
 * Reads the reply of a partner into an AS4Response. Subclasses locate the ids with paths of local
 * names, so the SOAP part is parsed without namespaces.
 */
public abstract class ResponseProcessor {

	public abstract String getMessageId(Document document) throws XPathExpressionException;

	public abstract String getRefToMessageId(Document document) throws XPathExpressionException;

	public abstract String getConversationId(Document document) throws XPathExpressionException;

	public abstract String getAttachmentRef(Document document) throws XPathExpressionException;

	/**
	 * Fills the response with the reply's SOAP part, its ids and, when the reply names one, the
	 * content of the referenced attachment.
	 */
	public void process(SOAPMessage reply, AS4Response as4Response) throws AS4ResponseProcessingException {
		// A missing reply is reported here rather than failing later on a null.
		if (reply == null) {
			throw new AS4ResponseProcessingException("No response message received");
		}
		try {
			byte[] soapPart = AS4Util.getSoapBodyWithoutAttachment(reply);
			Document document = AS4Util.getDocumentFromByteArray(soapPart, false);
			// Set before the ids are read, so on a later failure the response holds the SOAP part
			// but no ids.
			as4Response.setSoapMessage(soapPart);
			as4Response.setMessageId(getMessageId(document));
			as4Response.setRefToMessageId(getRefToMessageId(document));
			as4Response.setConversationId(getConversationId(document));
			String attachmentRef = getAttachmentRef(document);
			if (attachmentRef != null && !attachmentRef.isEmpty()) {
				// The cid: prefix is dropped and part ids are compared without angle brackets;
				// e.g. "cid:abc" matches "<abc>".
				String contentId = attachmentRef.startsWith("cid:") ? attachmentRef.substring(4) : attachmentRef;
				Iterator<?> parts = reply.getAttachments();
				while (parts.hasNext()) {
					AttachmentPart part = (AttachmentPart) parts.next();
					if (part.getContentId() != null && part.getContentId().replaceAll("<|>", "").equals(contentId)) {
						// Every matching part is added; if none matches, nothing is added and no
						// error is raised.
						as4Response.getAttachments().add(part.getRawContentBytes());
					}
				}
			}
		} catch (AS4Exception | XPathExpressionException | SOAPException | RuntimeException e) {
			throw new AS4ResponseProcessingException("Response could not be read: " + e.getMessage(), e);
		}
	}
}
