/*
 * Collects ebMS processing errors and security errors raised against one message, then serializes
 * them into a SOAP 1.2 ebMS3 error signal. Callers add errors through the two add methods, may ask
 * hasError, and finally call handleError, which writes Envelope, Header, Messaging, SignalMessage
 * and MessageInfo, then one eb3:Error per collected error, then an empty Body. The messageID fixed
 * at construction is written both as the RefToMessageId and as refToMessageInError on every Error.
 */
package com.sap.it.rt.adapter.as4.response;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.exception.ErrorHandlerException;
import com.sap.it.rt.adapter.as4.utils.DateUtil;
import com.sap.it.rt.adapter.as4.utils.GUIDGenerator;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class DefaultEbmsErrorHandler implements EbErrorHandler {

	/**
	 * The getters hand out these list objects themselves, not copies, so errors added through
	 * either path are seen by hasError and handleError.
	 */
	private List<EEbmsError> ebErrors = new ArrayList<EEbmsError>();
	private List<EEbmsError> securityErrors = new ArrayList<EEbmsError>();
	/**
	 * Identifier of the message in error; every Error produced by this handler refers to it, not
	 * to a per-error id.
	 */
	private final String messageID;

	private static final String PREFIX_S12 = "S12";
	private static final String NAMESPACE_S12_URI = "http://www.w3.org/2003/05/soap-envelope";

	private static final String PREFIX_EBMS3 = "eb3";
	private static final String NAMESPACE_EBMS3_URI = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";

	private static final String PREFIX_XSI = "xsi";
	private static final String NAMESPACE_XSI_URI = "http://www.w3.org/2001/XMLSchema-instance";

	private static final String PREFIX_SCHEMALOCATION = "schemaLocation";
	private static final String NAMESPACE_SCHEMALOCATION_URI = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/\r\n"
			+ "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/core/ebms-header-3_0-200704.xsd";

	// SOAP tags
	private static final String SOAP_TAG_ENVELOPE = "Envelope";
	private static final String SOAP_TAG_HEADER = "Header";
	private static final String SOAP_TAG_BODY = "Body";
	private static final String SOAP_TAG_MESSAGING = "Messaging";
	private static final String SOAP_ATTRIBUTE_MUSTUNDERSTAND = "mustUnderstand";

	// eb3 tags
	private static final String EBMS3_TAG_SIGNALMESSAGE = "SignalMessage";
	private static final String EBMS3_TAG_MESSAGEINFO = "MessageInfo";
	private static final String EBMS3_TAG_TIMESTAMP = "Timestamp";
	private static final String EBMS3_TAG_MESSAGEID = "MessageId";
	private static final String EBMS3_TAG_REFTOMSGID = "RefToMessageId";
	private static final String EBMS3_TAG_ERROR = "Error";
	private static final String EBMS3_ATTRIBUTE_CATEGORY = "category";
	private static final String EBMS3_ATTRIBUTE_ERRORCODE = "errorCode";
	private static final String EBMS3_ATTRIBUTE_SEVERITY = "severity";
	private static final String EBMS3_ATTRIBUTE_SHORTDESCRIPTION = "shortDescription";
	private static final String EBMS3_ATTRIBUTE_REFTOMESSAGEINERROR = "refToMessageInError";
	private static final String EBMS3_ATTRIBUTE_ORIGIN = "origin";
	private static final String EBMS3_TAG_DESCRIPTION = "Description";

	public DefaultEbmsErrorHandler(final String messageID) {
		this.messageID = messageID;
	}

	@Override
	public void addEbError(EEbmsError e) {
		ebErrors.add(e);
	}

	@Override
	public void addSecurityErrors(EEbmsError e) {
		securityErrors.add(e);
	}

	/**
	 * Returns a zero-length array rather than null when nothing was collected, so callers test the
	 * length. Example: one ebMS error plus one security error yields a single signal holding two
	 * Error elements, ebMS first.
	 */
	public byte[] handleError() throws ErrorHandlerException {

		if ((ebErrors.isEmpty()) && ((securityErrors.isEmpty()))) {
			return new byte[0];
		} else {
			try {
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				XMLStreamWriter writer = StaxUtil.createXMLStreamWriter(out, "UTF-8");

				// Start Document
				writer.writeStartDocument();

				// Envelope
				writer.writeStartElement(PREFIX_S12, SOAP_TAG_ENVELOPE, NAMESPACE_S12_URI);

				// Binding both prefixes on the Envelope lets the later elements, written with a
				// namespace URI alone, resolve to S12 and eb3.
				writer.writeNamespace(PREFIX_S12, NAMESPACE_S12_URI);
				writer.writeNamespace(PREFIX_EBMS3, NAMESPACE_EBMS3_URI);

				// Header
				writer.writeStartElement(NAMESPACE_S12_URI, SOAP_TAG_HEADER);

				// Messaging
				writer.writeStartElement(NAMESPACE_EBMS3_URI, SOAP_TAG_MESSAGING);
				// mustUnderstand set to 1 in the SOAP namespace requires the receiving SOAP node
				// to process the Messaging header.
				writer.writeAttribute(NAMESPACE_S12_URI, SOAP_ATTRIBUTE_MUSTUNDERSTAND, "1");
				writer.writeNamespace(PREFIX_XSI, NAMESPACE_XSI_URI);
				writer.writeNamespace(PREFIX_SCHEMALOCATION, NAMESPACE_SCHEMALOCATION_URI);

				// SignalMessage
				writer.writeStartElement(NAMESPACE_EBMS3_URI, EBMS3_TAG_SIGNALMESSAGE);

				// MessageInfo
				writer.writeStartElement(NAMESPACE_EBMS3_URI, EBMS3_TAG_MESSAGEINFO);

				// Timestamp
				writer.writeStartElement(NAMESPACE_EBMS3_URI, EBMS3_TAG_TIMESTAMP);
				// Timestamp is the moment of serialization, formatted by DateUtil.
				writer.writeCharacters(DateUtil.dateToString(new Date()));
				writer.writeEndElement();

				// MessageId
				writer.writeStartElement(NAMESPACE_EBMS3_URI, EBMS3_TAG_MESSAGEID);
				// A fresh id for this error signal itself, distinct from the referenced messageID.
				writer.writeCharacters(GUIDGenerator.generateRandomId());
				writer.writeEndElement();

				// RefToMessageId
				writer.writeStartElement(NAMESPACE_EBMS3_URI, EBMS3_TAG_REFTOMSGID);
				writer.writeCharacters(messageID);
				writer.writeEndElement();

				// Close MessageInfo
				writer.writeEndElement();

				// Regular ebMS errors are written before security errors; within each list the
				// order of addition is kept.
				for (EEbmsError ebmsError : ebErrors) {
					writeErrorElement(writer, ebmsError);
				}

				for (EEbmsError ebmsError : securityErrors) {
					writeErrorElement(writer, ebmsError);
				}
				// Close SignalMessage
				writer.writeEndElement();

				// Close Messaging
				writer.writeEndElement();

				// Close Header
				writer.writeEndElement();

				// Body
				writer.writeStartElement(NAMESPACE_S12_URI, SOAP_TAG_BODY);
				// The Body stays empty because the whole error report lives in the Messaging
				// header.
				writer.writeEndElement();

				// Close Envelope
				writer.writeEndElement();

				// Close Document
				writer.writeEndDocument();

				return out.toByteArray();
			} catch (XMLStreamException e) {
				// Writer failures surface as ErrorHandlerException, so callers deal with one
				// checked type.
				throw new ErrorHandlerException(e);
			}
		}
	}

	/**
	 * Writes one eb3:Error. All attributes must be written before the Description child starts,
	 * because StAX only accepts attributes directly after a start element.
	 */
	private void writeErrorElement(XMLStreamWriter writer, EEbmsError ebmsError) throws XMLStreamException {
		writer.writeStartElement(NAMESPACE_EBMS3_URI, EBMS3_TAG_ERROR);
		writer.writeAttribute(EBMS3_ATTRIBUTE_CATEGORY, ebmsError.getCategory().getCategory());
		writer.writeAttribute(EBMS3_ATTRIBUTE_REFTOMESSAGEINERROR, messageID);
		writer.writeAttribute(EBMS3_ATTRIBUTE_ERRORCODE, ebmsError.getErrorCode());
		writer.writeAttribute(EBMS3_ATTRIBUTE_ORIGIN, ebmsError.getOrigin().getName());
		writer.writeAttribute(EBMS3_ATTRIBUTE_SEVERITY, ebmsError.getSeverity().getSeverity());
		writer.writeAttribute(EBMS3_ATTRIBUTE_SHORTDESCRIPTION, ebmsError.getShortDescription());

		// The Description text comes from the message of the error's detail.
		writer.writeStartElement(NAMESPACE_EBMS3_URI, EBMS3_TAG_DESCRIPTION);
		writer.writeCharacters(ebmsError.getErrorDetail().getMessage());
		writer.writeEndElement();

		writer.writeEndElement();
	}

	@Override
	public List<EEbmsError> getAllErrors() {
		return ebErrors;
	}

	@Override
	public List<EEbmsError> getAllSecurityErrors() {
		return securityErrors;
	}

	@Override
	public boolean hasError() {
		// True when either list holds at least one error, the same test handleError uses to decide
		// between empty bytes and a signal.
		return !((ebErrors.isEmpty()) && ((securityErrors.isEmpty())));
	}
}
