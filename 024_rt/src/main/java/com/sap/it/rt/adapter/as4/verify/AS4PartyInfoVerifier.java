/*
 * Checks the From (initiator) and To (responder) party values of an ebMS UserMessage header
 * against configuration, ignoring case: the PartyId text, the Role text and the PartyId type
 * attribute. Each mismatch is recorded as an ebMS error in the given EbErrorHandler. The initiator
 * is checked only when all three of its configured values are non-blank, while the responder is
 * always checked with its configured values used as they are. Every lookup parses the message
 * bytes again with a new StAX reader. An exception stops the remaining checks for that party only
 * and records one format error, so the responder is still checked after an initiator failure.
 */
package com.sap.it.rt.adapter.as4.verify;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.response.EbErrorHandler;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;

import java.io.ByteArrayInputStream;

import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AS4PartyInfoVerifier {

	private static final Logger logger = LoggerFactory.getLogger(AS4PartyInfoVerifier.class);

	/**
	 * Errors from both parties accumulate in the same handler; the initiator is checked first and
	 * catches its own exceptions, so the responder check always runs.
	 */
	public void verify(byte[] message, EbErrorHandler errorHandler, InitiatorConfig initiatorConfig, ResponderConfig responderConfig) {
		if (isAsked(initiatorConfig)) {
			verifyInitiator(message, errorHandler, initiatorConfig.getInitiatorPartyId(),
					initiatorConfig.getInitiatorPartyRole(), initiatorConfig.getInitiatorPartyType());
		}
		verifyResponder(message, errorHandler, responderConfig.getResponderPartyId(),
				responderConfig.getResponderPartyRole(), responderConfig.getResponderPartyType());
	}

	/**
	 * All three values must be non-blank. For example, an id and role with a blank type skip the
	 * initiator check entirely rather than checking only two of its values.
	 */
	private boolean isAsked(InitiatorConfig initiatorConfig) {
		return !isEmpty(initiatorConfig.getInitiatorPartyId())
				&& !isEmpty(initiatorConfig.getInitiatorPartyRole())
				&& !isEmpty(initiatorConfig.getInitiatorPartyType());
	}

	private void verifyInitiator(byte[] message, EbErrorHandler errorHandler, String initiatorPartyId,
			String initiatorPartyRole, String initiatorPartyType) {
		String initiatorPartyIdPath = "Envelope/Header/Messaging/UserMessage/PartyInfo/From/PartyId";
		String initiatorPartyRolePath = "Envelope/Header/Messaging/UserMessage/PartyInfo/From/Role";
		// Same path as the party id, because the type is read as the type attribute of the PartyId
		// element.
		String initiatorPartyTypePath = "Envelope/Header/Messaging/UserMessage/PartyInfo/From/PartyId";
		try {
			XMLStreamReader readerForPartyId = StaxUtil
					.createXMLStreamReader(new ByteArrayInputStream(message));
			String partyId = StaxUtil.getXMLTextAtXPath(readerForPartyId, initiatorPartyIdPath);
			// Use equalsIgnoreCase while comparing
			// e.g.:
			// "HttpSap" and "httpSap" should be treated as equal value here.
			if (!isEmpty(initiatorPartyId) && !initiatorPartyId.equalsIgnoreCase(partyId)) {
				logger.error("Verify Failed at partyId!");
				errorHandler.addEbError(EEbmsError.EBMS_INITIATOR_PARTYID_NOT_MATCH);
			}
			XMLStreamReader readerForPartyRole = StaxUtil
					.createXMLStreamReader(new ByteArrayInputStream(message));
			String partyRole = StaxUtil.getXMLTextAtXPath(readerForPartyRole, initiatorPartyRolePath);
			// Use equalsIgnoreCase while comparing
			// e.g.:
			// "HttpSap" and "httpSap" should be treated as equal value here.
			if (!isEmpty(initiatorPartyRole) && !initiatorPartyRole.equalsIgnoreCase(partyRole)) {
				logger.error("Verify Failed at partyRole!");
				errorHandler.addEbError(EEbmsError.EBMS_INITIATOR_PARTYROLE_NOT_MATCH);
			}
			XMLStreamReader readerForPartyType = StaxUtil
					.createXMLStreamReader(new ByteArrayInputStream(message));
			String partyType = StaxUtil.getAttributeAtXPath(readerForPartyType, initiatorPartyTypePath, "type");
			// Use equalsIgnoreCase while comparing
			// e.g.:
			// "HttpSap" and "httpSap" should be treated as equal value here.
			if (!isEmpty(initiatorPartyType) && !initiatorPartyType.equalsIgnoreCase(partyType)) {
				logger.error("Verify Failed at partyType!");
				errorHandler.addEbError(EEbmsError.EBMS_INITIATOR_PARTYTYPE_NOT_MATCH);
			}
		} catch (Exception e) {
			logger.error("Verify Failed at Stax process. Message is not xml or wrong format: {}", e.getMessage(), e);
			errorHandler.addEbError(EEbmsError.EBMS_MESSAGE_NOT_XML_OR_WRONG_AS4_FORMAT);
		}
	}

	/**
	 * Whitespace-only counts as empty, e.g. " " gives true.
	 */
	private boolean isEmpty(String anyString) {
		return anyString == null || anyString.trim().isEmpty();
	}

	/**
	 * Unlike the initiator, there are no blank guards. A blank configured value such as "" fails
	 * against any non-empty message value, and a null configured value throws inside the try. That
	 * exception is then recorded as the format error instead of a party mismatch.
	 */
	private void verifyResponder(byte[] message, EbErrorHandler errorHandler, String responderPartyId,
			String responderPartyRole, String responderPartyType) {
		String responderPartyIdPath = "Envelope/Header/Messaging/UserMessage/PartyInfo/To/PartyId";
		String responderPartyRolePath = "Envelope/Header/Messaging/UserMessage/PartyInfo/To/Role";
		// Same path as the party id, because the type is the type attribute of the To PartyId
		// element.
		String responderPartyTypePath = "Envelope/Header/Messaging/UserMessage/PartyInfo/To/PartyId";
		try {
			XMLStreamReader readerForPartyId = StaxUtil
					.createXMLStreamReader(new ByteArrayInputStream(message));
			String partyId = StaxUtil.getXMLTextAtXPath(readerForPartyId, responderPartyIdPath);
			// Use equalsIgnoreCase while comparing
			// e.g.:
			// "HttpSap" and "httpSap" should be treated as equal value here.
			if (!responderPartyId.equalsIgnoreCase(partyId)) {
				logger.error("Verify Failed at responder partyId!");
				errorHandler.addEbError(EEbmsError.EBMS_RESPONDER_PARTYID_NOT_MATCH);
			}
			XMLStreamReader readerForPartyRole = StaxUtil
					.createXMLStreamReader(new ByteArrayInputStream(message));
			String partyRole = StaxUtil.getXMLTextAtXPath(readerForPartyRole, responderPartyRolePath);
			// Use equalsIgnoreCase while comparing
			// e.g.:
			// "HttpSap" and "httpSap" should be treated as equal value here.
			if (!responderPartyRole.equalsIgnoreCase(partyRole)) {
				logger.error("Verify Failed at responder partyRole!");
				errorHandler.addEbError(EEbmsError.EBMS_RESPONDER_PARTYROLE_NOT_MATCH);
			}
			XMLStreamReader readerForPartyType = StaxUtil
					.createXMLStreamReader(new ByteArrayInputStream(message));
			String partyType = StaxUtil.getAttributeAtXPath(readerForPartyType, responderPartyTypePath, "type");
			// Use equalsIgnoreCase while comparing
			// e.g.:
			// "HttpSap" and "httpSap" should be treated as equal value here.
			if (!responderPartyType.equalsIgnoreCase(partyType)) {
				logger.error("Verify Failed at responder partyType!");
				errorHandler.addEbError(EEbmsError.EBMS_RESPONDER_PARTYTYPE_NOT_MATCH);
			}
		} catch (Exception e) {
			logger.error("Verify Failed at Stax process. Message is not xml or wrong format: {}", e.getMessage(), e);
			errorHandler.addEbError(EEbmsError.EBMS_MESSAGE_NOT_XML_OR_WRONG_AS4_FORMAT);
		}
	}

}
