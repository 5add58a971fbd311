/*
 * build first lets the subclass change the payloads, then writes the envelope with StAX into bytes
 * (the subclass fills eb3:Messaging through writeMessaging), and parses those bytes into a SOAP
 * 1.2 SAAJ message. It then adds the SAML token to a wsse:Security header, signs, encrypts,
 * attaches the payloads and saves the changes, in that order. The same attachments list is handed
 * to the signer, the encryptor and the attaching loop, so all of them see the prepared content.
 * The timestamp is computed once and reused.
 */
package com.sap.it.rt.adapter.as4.message;

import com.sap.it.rt.adapter.as4.security.MessageEncryptor;
import com.sap.it.rt.adapter.as4.security.MessageSigner;
import com.sap.it.rt.adapter.as4.utils.DateUtil;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;
import com.sap.it.rt.adapter.as4.utils.StringUtil;
import com.sap.it.rt.as4.exception.AS4EncryptionException;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.exception.AS4SigningException;
import com.sap.it.rt.as4.model.AS4Attachment;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.pmode.PMode;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import org.w3c.dom.Document;

/**
 * Builds an outgoing ebMS 3.0 message: a SOAP 1.2 envelope whose header holds eb3:Messaging, signed
 * and encrypted as the P-Mode asks, with the payloads as MIME attachments. Subclasses write the
 * content of eb3:Messaging.
 */
public abstract class MessageBuilder {

	protected static final String S12_NS = "http://www.w3.org/2003/05/soap-envelope";
	protected static final String EB3_NS = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
	private static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	private static final String WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

	protected final AS4ReceiverConfig as4Config;
	private final Document samlToken;
	protected final List<AS4Attachment> attachments;
	/**
	 * Filled lazily by getTimestamp; once read, every later read and build returns the same value.
	 */
	private String timestamp;

	protected MessageBuilder(AS4ReceiverConfig as4Config, Document samlToken, List<AS4Attachment> attachments) {
		this.as4Config = as4Config;
		this.samlToken = samlToken;
		this.attachments = attachments;
	}

	/**
	 * @param timestamp the ebMS timestamp to send again (a resent message), or null for now
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTimestamp() {
		// The first read without a preset value fixes the current time for this builder.
		if (timestamp == null) {
			timestamp = DateUtil.dateToString(new Date());
		}
		return timestamp;
	}

	/**
	 * Writes the children of eb3:Messaging.
	 */
	protected abstract void writeMessaging(XMLStreamWriter writer) throws XMLStreamException, AS4Exception;

	/**
	 * Changes the payloads before they are secured and attached, e.g. compresses them.
	 */
	protected void preparePayloads() throws AS4Exception {
	}

	/**
	 * @return the content type a payload is attached with
	 */
	protected String getContentType(AS4Attachment attachment) {
		return attachment.getMimeType();
	}

	public SOAPMessage build() throws AS4Exception {
		try {
			// Runs before anything reads the payloads, so signing, encryption and the attached
			// bytes all use the changed content.
			preparePayloads();
			SOAPMessage message = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL)
					.createMessage(new MimeHeaders(), new ByteArrayInputStream(writeEnvelope()));
			if (samlToken != null) {
				// The token is placed in the header before signing and encryption, so both steps
				// receive the message with the token in it.
				SOAPElement security = message.getSOAPHeader().addChildElement("Security", "wsse", WSSE_NS);
				// DOM does not allow appending a node from another document, so the token is
				// deep-copied into the SOAP part's document first.
				security.appendChild(message.getSOAPPart().importNode(samlToken.getDocumentElement(), true));
			}
			PMode pmode = as4Config.getPmode();
			// Signing comes before encryption; the encryptor receives the already signed message.
			if (pmode.getSecurity().isSigningRequired()) {
				message = new MessageSigner(as4Config, pmode).signSoapMessage(message,
						as4Config.getMessageSigningPrivateKey(), as4Config.getMessageSigningCertificate(), attachments);
			}
			if (pmode.getSecurity().isEncryptionRequired()) {
				message = new MessageEncryptor(pmode.getSecurity().getEncryptionAlgorithm(),
						pmode.getSecurity().getEncryptionKeyAlgorithm(), as4Config)
						.encryptSoapMessage(message, as4Config.getMessageEncryptCertificate(), attachments);
			}
			for (AS4Attachment attachment : attachments) {
				AttachmentPart part = message.createAttachmentPart();
				part.setRawContentBytes(attachment.getContent(), 0, attachment.getContent().length,
						pmode.getSecurity().isEncryptionRequired() ? "application/octet-stream" : getContentType(attachment));
				part.setContentId(attachment.getContentID());
				message.addAttachmentPart(part);
			}
			// Updates the SAAJ message's MIME headers after the attachments were added.
			message.saveChanges();
			return message;
		} catch (SOAPException | IOException | XMLStreamException | AS4SigningException | AS4EncryptionException e) {
			// AS4Exception from the subclass hooks is not in this list and passes through
			// unwrapped.
			throw new AS4Exception("Building the AS4 message failed: " + e.getMessage(), e);
		}
	}

	private byte[] writeEnvelope() throws XMLStreamException, AS4Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLStreamWriter writer = StaxUtil.createXMLStreamWriter(out, "UTF-8");
		writer.writeStartDocument("UTF-8", "1.0");
		writer.writeStartElement("S12", "Envelope", S12_NS);
		writer.writeNamespace("S12", S12_NS);
		writer.writeNamespace("eb3", EB3_NS);
		writer.writeNamespace("wsu", WSU_NS);
		writer.writeStartElement(S12_NS, "Header");
		writer.writeStartElement(EB3_NS, "Messaging");
		writer.writeAttribute(S12_NS, "mustUnderstand", "true");
		// The underscore prefix keeps the id a valid XML ID, since a random UUID may start with a
		// digit.
		writer.writeAttribute(WSU_NS, "Id", "_" + java.util.UUID.randomUUID());
		writeMessaging(writer);
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeStartElement(S12_NS, "Body");
		// The Body stays empty; the payloads travel only as MIME attachments.
		writer.writeAttribute(WSU_NS, "Id", "_" + java.util.UUID.randomUUID());
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeEndDocument();
		// Closing flushes the writer; the bytes are read only afterwards.
		writer.close();
		return out.toByteArray();
	}

	/**
	 * Writes an element with the text, if the text is given.
	 */
	protected static void writeElement(XMLStreamWriter writer, String name, String text) throws XMLStreamException {
		// Null or empty text writes no element at all.
		if (!StringUtil.isNullOrEmpty(text)) {
			writer.writeStartElement(EB3_NS, name);
			writer.writeCharacters(text);
			writer.writeEndElement();
		}
	}

	/**
	 * Writes an element with the text and an attribute, if the attribute value is given.
	 */
	protected static void writeElement(XMLStreamWriter writer, String name, String attribute, String value,
			String text) throws XMLStreamException {
		// The element is always written: writeElement(w, "Service", "type", null, "x") gives an
		// eb3:Service with text x and no type attribute; null text gives an empty element.
		writer.writeStartElement(EB3_NS, name);
		if (!StringUtil.isNullOrEmpty(value)) {
			writer.writeAttribute(attribute, value);
		}
		writer.writeCharacters(text == null ? "" : text);
		writer.writeEndElement();
	}
}
