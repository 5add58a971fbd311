/*
 * Builds the eb3:Receipt payload for an incoming AS4 message by streaming over the SOAP bytes with
 * StAX. If the message carries a ds:SignedInfo, each ds:Reference in it is copied into its own
 * ebbp:MessagePartNRInformation inside one ebbp:NonRepudiationInformation. Otherwise the
 * eb3:UserMessage from the Messaging header is copied as it stands. The output is a standalone
 * UTF-8 document whose root declares the eb3 and ds prefixes. Stream or I/O failures are logged
 * and recorded as an ebMS error on the handler, and an empty array is returned.
 */
package com.sap.it.rt.adapter.as4.receipt;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.response.EbErrorHandler;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;
import com.sap.it.rt.adapter.as4.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiptGenerator {

	private static final Logger logger = LoggerFactory.getLogger(ReceiptGenerator.class);
	private static final String SIGNED_INFO = "SignedInfo";
	private static final String REFERENCE = "Reference";
	private static final String USER_MESSAGE = "UserMessage";
	private static final String UTF_8 = "utf-8";
	private static final String RECEIPT = "Receipt";
	private static final String NON_REPUDIATION_INFORMATION = "NonRepudiationInformation";
	private static final String MESSAGE_PART_NR_INFORMATION = "MessagePartNRInformation";
	/**
	 * Receives the receipt-generation error when streaming or I/O fails.
	 */
	private EbErrorHandler errorHandler;

	public ReceiptGenerator(EbErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	/**
	 * Generates the payload of receipt signal message
	 * 
	 * @param soapMessage complete soap message containing the Messaging header and,
	 *                    if signed, the Security header
	 *         
	 * @return the serialized Receipt element, or an empty array on failure
	 */
	public byte[] generateReceipt(byte[] soapMessage) {

		try {
			// The extracted SignedInfo text decides which of the two receipt forms is written
			// below.
			String signedInfoStr = StaxUtil.extractElementWithName(soapMessage, SIGNED_INFO);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLStreamWriter writer = StaxUtil.createXMLStreamWriter(baos, UTF_8);

			writer.writeStartDocument(UTF_8, "1.0");
			writer.writeStartElement("eb3", RECEIPT, "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/");
			// writeStartElement with a prefix only binds it. These calls emit the xmlns
			// declarations on Receipt, so copied children using eb3 or ds resolve against the
			// root.
			writer.writeNamespace("eb3", "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/");
			writer.writeNamespace("ds", "http://www.w3.org/2000/09/xmldsig#");
			// without a SignedInfo the receipt carries the UserMessage, otherwise the signed references
			if (StringUtil.isNullOrEmpty(signedInfoStr)) {
				// The Messaging header is parsed again on its own, so the reader walks only that
				// fragment looking for UserMessage.
				String userMessageStr = StaxUtil.extractElementWithName(soapMessage, "Messaging");
				XMLStreamReader reader = StaxUtil
						.createXMLStreamReader(new ByteArrayInputStream(userMessageStr.getBytes(StandardCharsets.UTF_8)));
				while (reader.hasNext()) {
					int next = reader.next();
					// The first UserMessage found is copied through its matching end tag, then the
					// loop stops.
					if(next == XMLStreamReader.START_ELEMENT && reader.getName().getLocalPart().equals(USER_MESSAGE)) {
						StaxUtil.writeXMLTillMatchingEndElement(reader, writer, USER_MESSAGE, "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/");
						break;
					}
				}
			} else {
				// Declared while Receipt is still the open start tag, because a namespace
				// declaration attaches only to the element currently being started.
				writer.writeNamespace("ebbp", "http://docs.oasis-open.org/ebxml-bp/ebbp-signals-2.0");
				// This overload looks up the prefix bound to the namespace, so it depends on the
				// ebbp declaration just above.
				writer.writeStartElement("http://docs.oasis-open.org/ebxml-bp/ebbp-signals-2.0", NON_REPUDIATION_INFORMATION);

				XMLStreamReader reader = StaxUtil
						.createXMLStreamReader(new ByteArrayInputStream(signedInfoStr.getBytes(StandardCharsets.UTF_8)));
				while (reader.hasNext()) {
					int next = reader.next();
					// Each Reference gets its own wrapper. A SignedInfo with a Body reference and
					// an attachment reference yields two MessagePartNRInformation elements, in
					// document order.
					if(next == XMLStreamReader.START_ELEMENT && reader.getName().getLocalPart().equals(REFERENCE)) {
						writer.writeStartElement("http://docs.oasis-open.org/ebxml-bp/ebbp-signals-2.0", MESSAGE_PART_NR_INFORMATION);
						StaxUtil.writeXMLTillMatchingEndElement(reader, writer, REFERENCE, "http://www.w3.org/2000/09/xmldsig#");
						writer.writeEndElement();
					}
				}
				// Closes NonRepudiationInformation after all references are copied.
				writer.writeEndElement();
			}

			// Closes Receipt for both branches.
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.flush();
			// Flushing before toByteArray ensures buffered output has reached the byte stream.
			writer.close();

			return baos.toByteArray();

		} catch (XMLStreamException | IOException e) {
			logger.error("Generating receipt processing encounters a problem. Detail: {}", e.getMessage(), e);
			errorHandler.addEbError(EEbmsError.EBMS_GENERATE_RECEIPT_PROCESSING_FAILED);
		}
		return new byte[0];
	}


	public EbErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(EbErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

}
