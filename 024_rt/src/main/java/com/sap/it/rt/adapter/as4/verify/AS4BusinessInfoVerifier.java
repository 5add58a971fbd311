/*
 * Compares the ebMS CollaborationInfo values of a message header with configured values, ignoring
 * case: the AgreementRef text, the Service text, the Service type attribute and the Action text.
 * Each mismatch is recorded as an ebMS error in the supplied EbErrorHandler, and nothing is thrown
 * to the caller. Every lookup parses the message bytes again with a new StAX reader, because a
 * reader only moves forward. Any exception during parsing or lookup skips the checks still to run
 * and records one error saying the message is not XML or not valid AS4.
 */
package com.sap.it.rt.adapter.as4.verify;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.response.EbErrorHandler;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;

import java.io.ByteArrayInputStream;

import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AS4BusinessInfoVerifier {

	private static final String AGREEMENT_PATH = "Envelope/Header/Messaging/UserMessage/CollaborationInfo/AgreementRef";

	private static final String SERVICE_PATH = "Envelope/Header/Messaging/UserMessage/CollaborationInfo/Service";
	
	/**
	 * Same element as SERVICE_PATH, because the service type is read from the type attribute of
	 * the Service element.
	 */
	private static final String SERVICETYPE_PATH = "Envelope/Header/Messaging/UserMessage/CollaborationInfo/Service";
	
	private static final String SERVICETYPE_ATTRIBUTE_NAME = "type";
	
	private static final String ACTION_PATH = "Envelope/Header/Messaging/UserMessage/CollaborationInfo/Action";

	private static final Logger logger = LoggerFactory.getLogger(AS4BusinessInfoVerifier.class);

	public void verify(byte[] message, EbErrorHandler errorHandler, String configAgreement, String configService,
					   String configServiceType, String configAction) {
		try {
			XMLStreamReader readerForAgreement = StaxUtil
					.createXMLStreamReader(new ByteArrayInputStream(message));
			String agreement = StaxUtil.getXMLTextAtXPath(readerForAgreement, AGREEMENT_PATH);
			// Use equalsIgnoreCase while comparing
			// e.g.:
			// "HttpSap" and "httpSap" should be treated as equal value here.
			if (!isEmpty(configAgreement) && agreement != null && !configAgreement.equalsIgnoreCase(agreement)) {
				logger.error("Verify Failed at agreement!");
				errorHandler.addEbError(EEbmsError.EBMS_AGREEMENT_NOT_MATCH);
			}

			XMLStreamReader readerForService = StaxUtil
					.createXMLStreamReader(new ByteArrayInputStream(message));
			String service = StaxUtil.getXMLTextAtXPath(readerForService, SERVICE_PATH);
			// Use equalsIgnoreCase while comparing
			// e.g.:
			// "HttpSap" and "httpSap" should be treated as equal value here.
			if (!isEmpty(configService) && !configService.equalsIgnoreCase(service)) {
				logger.error("Verify Failed at service!");
				errorHandler.addEbError(EEbmsError.EBMS_SERVICE_NOT_MATCH);
			}

			XMLStreamReader readerForServiceType = StaxUtil
					.createXMLStreamReader(new ByteArrayInputStream(message));
			String serviceType = StaxUtil.getAttributeAtXPath(readerForServiceType, SERVICETYPE_PATH, SERVICETYPE_ATTRIBUTE_NAME);
			// Use equalsIgnoreCase while comparing
			// e.g.:
			// "HttpSap" and "httpSap" should be treated as equal value here.
			if (!isEmpty(configServiceType) && serviceType != null && !configServiceType.equalsIgnoreCase(serviceType)) {
				logger.error("Verify Failed at service type!");
				errorHandler.addEbError(EEbmsError.EBMS_SERVICE_TYPE_NOT_MATCH);
			}
			XMLStreamReader readerForAction = StaxUtil
					.createXMLStreamReader(new ByteArrayInputStream(message));
			String action = StaxUtil.getXMLTextAtXPath(readerForAction, ACTION_PATH);
			// Use equalsIgnoreCase while comparing
			// e.g.:
			// "HttpSap" and "httpSap" should be treated as equal value here.
			if (!isEmpty(configAction) && !configAction.equalsIgnoreCase(action)) {
				logger.error("Verify Failed at action!");
				errorHandler.addEbError(EEbmsError.EBMS_ACTION_NOT_MATCH);
			}
		} catch (Exception e) {
			logger.error("Verify Failed at Stax process. Message is not xml or wrong format: {}", e.getMessage(), e);
			errorHandler.addEbError(EEbmsError.EBMS_MESSAGE_NOT_XML_OR_WRONG_AS4_FORMAT);
		}
	}

	/**
	 * Whitespace-only counts as empty, e.g. "  " gives true, so a blank configured value turns the
	 * check off.
	 */
	private boolean isEmpty(String anyString) {
		return anyString == null || anyString.trim().isEmpty();
	}

}
