/*
 * Fixed set of header keys attached to AS4 trace entries; getName gives the literal string written
 * as the key, not the enum constant name. AS4MessageTracer itself writes the current-step key. The
 * other keys cover agreement and party data, decrypt and signature-check settings, receipt
 * encryption and signing settings, and attachment data.
 */
package com.sap.it.rt.adapter.as4.tracer;

/**
 * AS4 trace header names for message tracer usage include key and value.
 *
 */
public enum AS4TraceHeaderName {
	TRACE_HEADER_KEY_AS4_CURRENT_STEP("AS4_CURRENT_STEP"),
	TRACE_HEADER_KEY_AS4_ERROR_SIZE("AS4_ERROR_SIZE"),

	TRACE_HEADER_KEY_AGREEMENT("Agreement"),
	TRACE_HEADER_KEY_SERVICE("Service"),
	TRACE_HEADER_KEY_SERVICETYPE("Service_Type"),
	TRACE_HEADER_KEY_ACTION("Action"),
	TRACE_HEADER_KEY_INITIATOR_PARTYID("Initiator_PartyId"),
	TRACE_HEADER_KEY_INITIATOR_PARTYROLE("Initiator_PartyRole"),
	TRACE_HEADER_KEY_INITIATOR_PARTYTYPE("Initiator_PartyType"),	
	TRACE_HEADER_KEY_RESPONDER_PARTYID("Responder_PartyId"),
	TRACE_HEADER_KEY_RESPONDER_PARTYROLE("Responder_PartyRole"),
	TRACE_HEADER_KEY_RESPONDER_PARTYTYPE("Responder_PartyType"),

	TRACE_HEADER_KEY_DO_DECRYPT("Do_Decrypt"),
	TRACE_HEADER_KEY_DO_VERIFYSIGNED("Do_VerifySigned"),
	TRACE_HEADER_KEY_VERIFY_KEY_ALIAS("Verify_Key_Alias"),
	TRACE_HEADER_KEY_DECRYPT_KEY_ALIAS("Decrypt_Key_Alias"),

	TRACE_HEADER_KEY_ENCRYPT_RECEIPT_KEY_ALIAS("Encrypt_Receipt_Key_Alias"),
	TRACE_HEADER_KEY_ENCRYPT_RECEIPT_ALGORITHM("Encrypt_Receipt_Algorithm"),
	TRACE_HEADER_KEY_SIGN_RECEIPT_KEY_ALIAS("Sign_Receipt_Key_Alias"),
	TRACE_HEADER_KEY_SIGN_RECEIPT_ALGORITHM("Sign_Receipt_Algorithm"),

	// Trace when put attachment to exchange
	TRACE_HEADER_KEY_AS4_ATTACHMENT_ID("Attachment_Id"),
	TRACE_HEADER_KEY_AS4_ATTACHMENT_TYPE("Attachment_Type"),
	TRACE_HEADER_KEY_AS4_ATTACHMENT_CONTENT("Attachment_Content");

	/**
	 * The key as written into the trace. For example, TRACE_HEADER_KEY_INITIATOR_PARTYID is
	 * written as Initiator_PartyId.
	 */
	private final String name;

	private AS4TraceHeaderName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
