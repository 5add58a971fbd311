package com.sap.it.rt.adapter.as4.response;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.receipt.ReceiptSignatureConfig;
import com.sap.it.rt.adapter.as4.receipt.ReceiptSigner;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.adapter.as4.utils.DateUtil;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;
import com.sap.it.rt.as4.model.AS4SenderConfig;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Class is responsible for the generation of Receipt response message
 * 
 */
public class ReceiptResponseGenerator {

	private static final Logger logger = LoggerFactory.getLogger(ReceiptResponseGenerator.class);

	private static final String ENVELOPE = "Envelope";
	private static final String HEADER = "Header";
	private static final String MESSAGING = "Messaging";
	private static final String SIGNAL_MESSAGE = "SignalMessage";
	private static final String MESSAGE_INFO = "MessageInfo";
	private static final String TIMESTAMP = "Timestamp";
	private static final String MESSAGE_ID = "MessageId";
	private static final String REF_TO_MESSAGE_ID = "RefToMessageId";
	private static final String RECEIPT = "Receipt";
	private static final String ERROR = "Error";
	private static final String BODY = "Body";

	private static final String RECEIPT_WS_SECURITY_TYPE_SIGN = "required";
	private static final String RECEIPT_WS_SECURITY_TYPE_NO_SIGN = "notRequired";

	/**
	 * Shared with the signer and the caller; errors added here stop signing.
	 */
	private final EbErrorHandler errorHandler;
	private ReceiptSigner signer;

	public ReceiptResponseGenerator(EbErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	/**
	 * This method is used to construct Receipt Response message.
	 * 
	 * @param receipt
	 * @param message
	 * @return
	 * @throws XMLStreamException 
	 * @throws IOException 
	 */
	public byte[] constructMessage(byte[] receipt, byte[] message, final AS4SenderConfig as4Config) throws XMLStreamException, IOException {
		// The unsigned message is built first; if building fails, it adds an error and returns an
		// empty array.
		byte[] receiptMessage = constructMessage(receipt, message);
		// Any error gathered so far, including one from building, returns the unsigned, possibly
		// empty, message.
		if (!errorHandler.getAllErrors().isEmpty()) {
			return receiptMessage;
		}
		// Only a receipt with no Error content goes to WS-Security; an Error reply is never
		// signed.
		if (StaxUtil.isElementNullOrEmpty(receipt, ERROR)) {
			return doWSSercurity(receiptMessage, as4Config);
		}
		return receiptMessage;
	}

	/**
	 * This private method is used to construct Receipt Response message.
	 * 
	 * @param receipt
	 * @param message
	 * @return
	 */
	private byte[] constructMessage(byte[] receipt, byte[] message) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			XMLStreamWriter writer = StaxUtil.createXMLStreamWriter(baos, "UTF-8");
			// The declaration states UTF-8 to match the encoding the writer was created with.
			writer.writeStartDocument("UTF-8", "1.0");

			// <Envelope>
			writer.writeStartElement("S12", ENVELOPE, "http://www.w3.org/2003/05/soap-envelope");
			writer.writeNamespace("S12", "http://www.w3.org/2003/05/soap-envelope");
			writer.writeNamespace("wsu",
					"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
			writer.writeNamespace("ebbp", "http://docs.oasis-open.org/ebxml-bp/ebbp-signals-2.0");
			writer.writeNamespace("ds", "http://www.w3.org/2000/09/xmldsig#");
			writer.writeNamespace("eb3", "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/");
			writer.writeNamespace("wsse",
					"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");

			// <Header>
			writer.writeStartElement("http://www.w3.org/2003/05/soap-envelope", HEADER);

			// <Messaging>
			writer.writeStartElement("http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/", MESSAGING);

			// <SignalMessage>
			writer.writeStartElement("http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/", SIGNAL_MESSAGE);

			// <MessageInfo>
			writer.writeStartElement("http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/", MESSAGE_INFO);

			// <Timestamp>
			writer.writeStartElement("http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/", TIMESTAMP);
			writer.writeCharacters(DateUtil.dateToString(new Date()));
			writer.writeEndElement();

			// <MessageId>
			writer.writeStartElement("http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/", MESSAGE_ID);
			writer.writeCharacters(AS4Util.generateNewMessageID());
			writer.writeEndElement();

			// <RefToMessageId>
			writer.writeStartElement("http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/", REF_TO_MESSAGE_ID);
			// The incoming message is always parsed as PUSH, whatever type it really is.
			String messageId = AS4Util.getMessageIdFromMessage(message, AS4MessageType.PUSH);
			writer.writeCharacters(messageId);
			writer.writeEndElement();

			// </MessageInfo>
			writer.writeEndElement();

			// <Receipt>
			ByteArrayInputStream receiptBais = new ByteArrayInputStream(receipt);
			XMLStreamReader receiptReader = StaxUtil.createXMLStreamReader(receiptBais);
			// The receipt is copied up to the matching end of Error or Receipt, chosen by whether
			// Error has content.
			String lastElement = getLastElement(receipt);

			StaxUtil.writeXMLTillMatchingEndElement(receiptReader, writer, lastElement, null);

			// </SignalMessage>
			writer.writeEndElement();

			// </Messaging>
			writer.writeEndElement();

			// </Header>
			writer.writeEndElement();

			// <Body>
			writer.writeStartElement("http://www.w3.org/2003/05/soap-envelope", BODY);

			// </Body>
			writer.writeEndElement();

			// </Envelope>
			writer.writeEndElement();

			// End Document
			writer.writeEndDocument();
			writer.flush();
			writer.close();
			return baos.toByteArray();
		} catch (Exception e) {
			logger.error("Constructing receipt response message failed. Detail: {0}", e);
			errorHandler.addEbError(EEbmsError.EBMS_GENERATE_RECEIPT_PROCESSING_FAILED);
			return new byte[0];
		}
	}

	/**
	 * This method is used to find the last element of the incoming receipt
	 * 
	 * @param receipt
	 * @return
	 * @throws IOException
	 * @throws XMLStreamException
	 */
	private String getLastElement(byte[] receipt) throws XMLStreamException, IOException {
		// if <Error> exists, we send an Error message as a receipt
		boolean isErrorNodePresent = !StaxUtil.isElementNullOrEmpty(receipt, ERROR);
		return isErrorNodePresent ? ERROR : RECEIPT;
	}

	/**
	 * Processes WS-Security of receipt message based on configured security type
	 * using AS4Config.
	 * 
	 * @param receiptMessage The receipt message to which WS-Security must be applied.
	 * @param as4Config Configuration related to AS4.
	 * @return constructed message with applied WS-Security.
	 */
	private byte[] doWSSercurity(byte[] receiptMessage, final AS4SenderConfig as4Config) {
		switch (String.valueOf(as4Config.getWsSecurityReceiptTypeSender())) {
		case RECEIPT_WS_SECURITY_TYPE_SIGN:
			receiptMessage = signReceipt(receiptMessage, as4Config);
			break;
		case RECEIPT_WS_SECURITY_TYPE_NO_SIGN:
		// Any unknown value is treated as notRequired, so the receipt goes out unsigned.
		default:
			// Nothing to be done for this case.
			break;
		}
		return receiptMessage;
	}
	
	/**
	 * This method is used to sign the outgoing receipt message.
	 * 
	 * @param receipt
	 * @return
	 */
	private byte[] signReceipt(final byte[] receipt, final AS4SenderConfig as4Config) {
		final String signAlias4Receipt = as4Config.getSignAlias4Receipt();
		final String signReceiptAlgorithm = as4Config.getSignReceiptAlgorithm();
		
		final ReceiptSignatureConfig signatureConfig = new ReceiptSignatureConfig(signAlias4Receipt, signReceiptAlgorithm);
		
		// The signer is built only once, so alias and algorithm from later configs are ignored; a
		// signer from setSigner is never replaced.
		if (signer == null) {
			signer = new ReceiptSigner(signatureConfig);
			signer.setErrorHandler(errorHandler);
		}

		return signer.signReceipt(receipt);
	}

	/**
	 * Sets the signer of the receipt
	 * 
	 * @param signer
	 */
	public void setSigner(final ReceiptSigner signer) {
		this.signer = signer;
	}

	public EbErrorHandler getErrorHandler() {
		return errorHandler;
	}
}
