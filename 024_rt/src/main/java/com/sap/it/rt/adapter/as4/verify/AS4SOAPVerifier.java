/*
 * Checks a raw AS4 message in one pass: it opens a StAX reader over the bytes and asks for the
 * prefix bound to the SOAP 1.2 namespace at the Envelope path. It records an ebMS error on the
 * shared handler instead of throwing. A missing prefix adds EBMS_NOT_SOAP_12, and any exception
 * while reading adds the not-XML error.
 */
package com.sap.it.rt.adapter.as4.verify;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.response.EbErrorHandler;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;

import java.io.ByteArrayInputStream;

import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AS4SOAPVerifier {

	private static final Logger logger = LoggerFactory.getLogger(AS4SOAPVerifier.class);

	// SOAP 1.2 Namespace
	private static final String SOAP_12_NAMESPACE_URL_PATH = "Envelope";
	private static final String SOAP_12_NAMESPACE_URL = "http://www.w3.org/2003/05/soap-envelope";

	/**
	 * Checks that the message is XML with a SOAP 1.2 envelope and records an ebMS error otherwise.
	 */
	public void verify(byte[] message, EbErrorHandler errorHandler) {
		try {
			XMLStreamReader readerForSOAPVersion = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(message));
			String prefixSOAPVersion = StaxUtil.getPrefixOfNamespaceAtXPath(readerForSOAPVersion, SOAP_12_NAMESPACE_URL_PATH, SOAP_12_NAMESPACE_URL);
			if (null == prefixSOAPVersion) { // Envelope is not in the SOAP 1.2 namespace
				errorHandler.addEbError(EEbmsError.EBMS_NOT_SOAP_12);
			}
		} catch (Exception e) {
			logger.error("Verify Failed at Stax process. Message is not xml or wrong format: {}", e.getMessage(), e);
			// Only one error is added per call, because a read failure skips the SOAP 1.2 check
			// entirely.
			errorHandler.addEbError(EEbmsError.EBMS_MESSAGE_NOT_XML_OR_WRONG_AS4_FORMAT);
		}
	}

}
