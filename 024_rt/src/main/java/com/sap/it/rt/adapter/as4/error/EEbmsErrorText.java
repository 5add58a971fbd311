/*
 * Supplies the human-readable detail sentence for each ebMS error. Each EEbmsError constant holds
 * one of these constants as its error detail, and EEbmsError.toString prints its getMessage text
 * after "Error Detail:".
 */
package com.sap.it.rt.adapter.as4.error;

/**
 * Constants share their names with the EEbmsError constants that use them, but they are listed in
 * a different order, so pair them by name, not by ordinal; a new EEbmsError entry needs its text
 * constant added here first.
 */
public enum EEbmsErrorText {
	
	EBMS_AGREEMENT_NOT_MATCH("Agreement in the request does not match!"),
	
	EBMS_SERVICE_NOT_MATCH("Service in the request does not match!"),
	
	EBMS_SERVICE_TYPE_NOT_MATCH("Service Type in the request does not match!"),
	
	EBMS_ACTION_NOT_MATCH("Action in the request does not match!"),
	
	EBMS_RESPONDER_PARTYID_NOT_MATCH("Responder PartyId in the request does not match!"),
	
	EBMS_RESPONDER_PARTYROLE_NOT_MATCH("Responder PartyRole in the request does not match!"),
	
	EBMS_RESPONDER_PARTYTYPE_NOT_MATCH("Responder PartyType in the request does not match!"),
	
	EBMS_INITIATOR_PARTYID_NOT_MATCH("Initiator PartyId in the request does not match!"),
	
	EBMS_INITIATOR_PARTYROLE_NOT_MATCH("Initiator PartyRole in the request does not match!"),
	
	EBMS_INITIATOR_PARTYTYPE_NOT_MATCH("Initiator PartyType in the request does not match!"),
	
	EBMS_MESSAGE_NOT_XML_OR_WRONG_AS4_FORMAT("The error happens when reading SOAP message or message does not have the right AS4 format!"),
	
	EBMS_SECURITY_VERIFY_OR_DECRYPT_WAS_FAILED("Verify or decrypt the message failed!"),
	
	EBMS_SECURITY_VERIFY_PROCESSING_FAILED("Processing verify security message failed!"),
	
	EBMS_SECURITY_SIGN_PROCESSING_FAILED("Processing sign message failed!"),
	
	EBMS_GENERATE_RECEIPT_PROCESSING_FAILED("Processing generate receipt failed!"),
	
	EBMS_SECURITY_ENCRYPT_PROCESSING_FAILED("Processing encrypt receipt failed"),
	
	EBMS_NOT_SOAP_12("AS4 require SOAP version 1.2!"),
	
	EBMS_VERIFICATION_ROOT_CERTIFICATE_FAILED("Verification of the certificate with Root Certificate is failed"),
	
	/**
	 * The only text used by a Warning-severity error, which is reported when a pull request finds
	 * nothing to return.
	 */
	EBMS_NO_MESSAGE_FOR_PULL_REQUEST("There is no message available for pulling from this MPC at this moment.");
	
	private final String message;
	
	private EEbmsErrorText(String message) {
		this.message = message;
	}
	
	/**
	 * Returns the fixed sentence given at construction; it cannot change at runtime because the
	 * field is final.
	 */
	public String getMessage() {
		return message;
	}

}
