/*
 * Fills eb3:Messaging with a UserMessage built from the P-Mode and the receiver configuration:
 * message ids and timestamp, parties, collaboration data, message properties and one PartInfo per
 * attachment. When compression is configured, preparePayloads gzips the attachment content in
 * place before the base builder secures and attaches it, and both the part content type and the
 * PartProperties report gzip.
 */
package com.sap.it.rt.adapter.as4.message;

import com.sap.it.rt.adapter.as4.utils.StringUtil;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4Attachment;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.Property;
import com.sap.it.rt.as4.model.pmode.PMode;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import org.w3c.dom.Document;

/**
 * Builds the UserMessage that pushes the payloads to the responder of the P-Mode. With compression
 * on, payloads are gzip compressed (unless they already are) and marked as such in their part
 * properties, as the AS4 profile's compression feature describes.
 */
public class PushMessageBuilder extends MessageBuilder {

	private static final String GZIP = "application/gzip";

	public PushMessageBuilder(AS4ReceiverConfig as4Config, Document samlToken, List<AS4Attachment> attachments) {
		super(as4Config, samlToken, attachments);
	}

	@Override
	protected void preparePayloads() throws AS4Exception {
		// Compression off leaves the payloads untouched.
		if (!as4Config.isCompressMessage()) {
			return;
		}
		for (AS4Attachment attachment : attachments) {
			if (!attachment.isCompressed()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The try-with-resources closes the gzip stream before out is read; closing writes
				// the gzip trailer.
				try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
					gzip.write(attachment.getContent());
				} catch (IOException e) {
					throw new AS4Exception("Payload could not be compressed", e);
				}
				// Replaces the content inside the shared attachment object, so the caller's
				// attachment also holds the compressed bytes afterwards.
				attachment.setContent(out.toByteArray());
			}
		}
	}

	@Override
	protected String getContentType(AS4Attachment attachment) {
		// With compression on, every attachment is given this type, including one that was already
		// compressed; the base builder uses it only when encryption is off.
		return as4Config.isCompressMessage() ? GZIP : attachment.getMimeType();
	}

	@Override
	protected void writeMessaging(XMLStreamWriter writer) throws XMLStreamException {
		PMode pmode = as4Config.getPmode();
		writer.writeStartElement(EB3_NS, "UserMessage");
		// An empty mpc leaves the attribute out.
		if (!StringUtil.isNullOrEmpty(pmode.getBusinessInfo().getMpc())) {
			writer.writeAttribute("mpc", pmode.getBusinessInfo().getMpc());
		}
		writer.writeStartElement(EB3_NS, "MessageInfo");
		writeElement(writer, "Timestamp", getTimestamp());
		writeElement(writer, "MessageId", as4Config.getMessageId());
		writeElement(writer, "RefToMessageId", as4Config.getRefToMessageId());
		writer.writeEndElement();
		writer.writeStartElement(EB3_NS, "PartyInfo");
		writeParty(writer, "From", pmode.getInitiator());
		writeParty(writer, "To", pmode.getResponder());
		writer.writeEndElement();
		writer.writeStartElement(EB3_NS, "CollaborationInfo");
		writeElement(writer, "AgreementRef", pmode.getAgreement());
		writeElement(writer, "Service", "type", pmode.getBusinessInfo().getServiceType(), pmode.getBusinessInfo().getService());
		writeElement(writer, "Action", pmode.getBusinessInfo().getAction());
		// Without a conversation id the value "1" is sent.
		writeElement(writer, "ConversationId",
				StringUtil.isNullOrEmpty(as4Config.getConversationId()) ? "1" : as4Config.getConversationId());
		writer.writeEndElement();
		Map<String, Property> properties = pmode.getBusinessInfo().getProperties();
		// The MessageProperties element is written only when at least one property exists; a null
		// value becomes empty text.
		if (!properties.isEmpty()) {
			writer.writeStartElement(EB3_NS, "MessageProperties");
			for (Property property : properties.values()) {
				writer.writeStartElement(EB3_NS, "Property");
				writer.writeAttribute("name", property.getKey());
				if (!StringUtil.isNullOrEmpty(property.getType())) {
					writer.writeAttribute("type", property.getType());
				}
				writer.writeCharacters(property.getValue() == null ? "" : property.getValue());
				writer.writeEndElement();
			}
			writer.writeEndElement();
		}
		writer.writeStartElement(EB3_NS, "PayloadInfo");
		for (AS4Attachment attachment : attachments) {
			writer.writeStartElement(EB3_NS, "PartInfo");
			// Angle brackets are stripped from the content id, so "<a@b>" becomes href "cid:a@b".
			writer.writeAttribute("href", "cid:" + attachment.getContentID().replaceAll("<|>", ""));
			writer.writeStartElement(EB3_NS, "PartProperties");
			// MimeType carries the attachment's own type even when its content was gzipped.
			writeElement(writer, "Property", "name", "MimeType", attachment.getMimeType());
			if (as4Config.isCompressMessage()) {
				writeElement(writer, "Property", "name", "CompressionType", GZIP);
			}
			for (Map.Entry<String, String> property : pmode.getBusinessInfo().getPayloadProperties().entrySet()) {
				// A MimeType entry in the P-Mode payload properties is skipped so the property is
				// not written twice.
				if (!"MimeType".equals(property.getKey())) {
					writeElement(writer, "Property", "name", property.getKey(), property.getValue());
				}
			}
			writer.writeEndElement();
			writer.writeEndElement();
		}
		writer.writeEndElement();
		writer.writeEndElement();
	}

	private static void writeParty(XMLStreamWriter writer, String name, PMode.Party party) throws XMLStreamException {
		writer.writeStartElement(EB3_NS, name);
		// The type attribute is written only when the party type is given.
		writeElement(writer, "PartyId", "type", party.getPartyType(), party.getPartyId());
		writeElement(writer, "Role", party.getRole());
		writer.writeEndElement();
	}
}
