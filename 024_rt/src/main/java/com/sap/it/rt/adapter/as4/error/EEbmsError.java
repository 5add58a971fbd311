package com.sap.it.rt.adapter.as4.error;

/**
 * Each constant binds a code to a severity, short text, detail text, category and origin. Codes
 * are grouped by leading digits: 00xx for header and format checks, 01xx for inbound security,
 * 02xx for receipt generation, 03xx for SOAP and certificate checks, 04xx for pulling. Codes are
 * strings, so "0010" keeps its leading zeros.
 */
public enum EEbmsError implements IEbmsError {

	/**
	 * Responder PartyId in the incoming request does not match!
	 */
	EBMS_RESPONDER_PARTYID_NOT_MATCH("0001", EEbmsErrorSeverity.FAILURE,
			"ResponderPartyIdNotMatch", EEbmsErrorText.EBMS_RESPONDER_PARTYID_NOT_MATCH,
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.EBMS),

	/**
	 * Responder PartyRole in the incoming request does not match!
	 */
	EBMS_RESPONDER_PARTYROLE_NOT_MATCH("0002", EEbmsErrorSeverity.FAILURE, 
			"ResponderPartyRoleNotMatch", EEbmsErrorText.EBMS_RESPONDER_PARTYROLE_NOT_MATCH, 
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.EBMS),
	
	/**
	 * Responder PartyType in the incoming request does not match!
	 */
	EBMS_RESPONDER_PARTYTYPE_NOT_MATCH("0003", EEbmsErrorSeverity.FAILURE,
			"ResponderPartyTypeNotMatch", EEbmsErrorText.EBMS_RESPONDER_PARTYTYPE_NOT_MATCH, 
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.EBMS),

	/**
	 * Initiator PartyId in the incoming request does not match!
	 */
	EBMS_INITIATOR_PARTYID_NOT_MATCH("0004", EEbmsErrorSeverity.FAILURE,
			"InitiatorPartyIdNotMatch", EEbmsErrorText.EBMS_INITIATOR_PARTYID_NOT_MATCH,
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.EBMS),
	
	/**
	 * Initiator PartyRole in the incoming request does not match!
	 */
	EBMS_INITIATOR_PARTYROLE_NOT_MATCH("0005", EEbmsErrorSeverity.FAILURE,
			"InitiatorPartyRoleNotMatch", EEbmsErrorText.EBMS_INITIATOR_PARTYROLE_NOT_MATCH, 
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.EBMS),
	
	/**
	 * Initiator PartyType in the incoming request does not match!
	 */
	EBMS_INITIATOR_PARTYTYPE_NOT_MATCH("0006", EEbmsErrorSeverity.FAILURE,
			"InitiatorPartyTypeNotMatch", EEbmsErrorText.EBMS_INITIATOR_PARTYTYPE_NOT_MATCH, 
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.EBMS),

	/**
	 * Agreement in the incoming request does not match!
	 */
	EBMS_AGREEMENT_NOT_MATCH("0007", EEbmsErrorSeverity.FAILURE, 
			"AgreementNotMatch", EEbmsErrorText.EBMS_AGREEMENT_NOT_MATCH, 
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.EBMS),
	
	/**
	 * Service in the incoming request does not match!
	 */
	EBMS_SERVICE_NOT_MATCH("0008", EEbmsErrorSeverity.FAILURE, 
			"ServiceNotMatch", EEbmsErrorText.EBMS_SERVICE_NOT_MATCH,
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.EBMS),

	/**
	 * Service Type in the incoming request does not match!
	 */
	EBMS_SERVICE_TYPE_NOT_MATCH("0009", EEbmsErrorSeverity.FAILURE, 
			"ServiceTypeNotMatch", EEbmsErrorText.EBMS_SERVICE_TYPE_NOT_MATCH, 
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.EBMS),
	
	/**
	 * Action in the incoming request does not match!
	 */ 
	EBMS_ACTION_NOT_MATCH("0010", EEbmsErrorSeverity.FAILURE,
			"ActionNotMatch", EEbmsErrorText.EBMS_ACTION_NOT_MATCH, 
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.EBMS),
	
	/**
	 * The SOAP message could not be read, or it is a valid XML but not in AS4
	 * format.
	 */
	EBMS_MESSAGE_NOT_XML_OR_WRONG_AS4_FORMAT("0011", EEbmsErrorSeverity.FAILURE,
			"MessageNotXMLorWrongFormat", EEbmsErrorText.EBMS_MESSAGE_NOT_XML_OR_WRONG_AS4_FORMAT,
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.EBMS),

	/**
	 * Error in verifying or decrypting the message!
	 */
	EBMS_SECURITY_VERIFY_OR_DECRYPT_WAS_FAILED("0101", EEbmsErrorSeverity.FAILURE,
			"VerifyOrDecryptMessageFailed", EEbmsErrorText.EBMS_SECURITY_VERIFY_OR_DECRYPT_WAS_FAILED,
			EEbmsErrorCategory.CONTENT, EEbmsErrorOrigin.SECURITY),

	/**
	 * Processing Error when verify security!
	 */
	EBMS_SECURITY_VERIFY_PROCESSING_FAILED("0102", EEbmsErrorSeverity.FAILURE,
			"ProcessingSecurityVerifyFailed", EEbmsErrorText.EBMS_SECURITY_VERIFY_PROCESSING_FAILED,
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.SECURITY),

	/**
	 * Processing Error when sign message!
	 */
	EBMS_SECURITY_SIGN_PROCESSING_FAILED("0201", EEbmsErrorSeverity.FAILURE,
			"ProcessingSignReceiptFailed", EEbmsErrorText.EBMS_SECURITY_SIGN_PROCESSING_FAILED, 
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.RECEIPT),

	/**
	 * Processing Error when generate receipt!
	 */
	EBMS_GENERATE_RECEIPT_PROCESSING_FAILED("0202", EEbmsErrorSeverity.FAILURE,
			"ProcessingGenerateReceiptFailed", EEbmsErrorText.EBMS_GENERATE_RECEIPT_PROCESSING_FAILED,
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.RECEIPT),

	/**
	 * Processing Error when encrypt receipt!
	 */
	EBMS_SECURITY_ENCRYPT_PROCESSING_FAILED("0203", EEbmsErrorSeverity.FAILURE,
			"ProcessingEncryptReceiptFailed", EEbmsErrorText.EBMS_SECURITY_ENCRYPT_PROCESSING_FAILED,
			EEbmsErrorCategory.PROCESSING, EEbmsErrorOrigin.RECEIPT),

	/**
	 * AS4 require Soap version 1.2
	 */
	EBMS_NOT_SOAP_12("0301", EEbmsErrorSeverity.FAILURE, 
			"MessageIsNotSoap1.2", EEbmsErrorText.EBMS_NOT_SOAP_12,
			EEbmsErrorCategory.CONTENT, EEbmsErrorOrigin.EBMS),

	/**
	 * Verification of the certificate with Root Certificate is failed
	 */
	EBMS_VERIFICATION_ROOT_CERTIFICATE_FAILED("0302", EEbmsErrorSeverity.FAILURE,
			"VerificationRootCertificateFailed", EEbmsErrorText.EBMS_VERIFICATION_ROOT_CERTIFICATE_FAILED, 
			EEbmsErrorCategory.CONTENT, EEbmsErrorOrigin.EBMS),

	/**
	 * There is no message available for pulling from this MPC at this moment.
	 */
	EBMS_NO_MESSAGE_FOR_PULL_REQUEST("0401", EEbmsErrorSeverity.WARNING,
			"EmptyMessagePartitionChannel", EEbmsErrorText.EBMS_NO_MESSAGE_FOR_PULL_REQUEST,
			EEbmsErrorCategory.COMMUNICATION, EEbmsErrorOrigin.EBMS);

	/**
	 * All fields are final and set once in the constructor, so each constant is immutable and safe
	 * to share.
	 */
	private final String errorCode;
	private final EEbmsErrorSeverity severity;
	private final String shortDescription;
	private final EEbmsErrorText errorDetail;
	private final EEbmsErrorCategory category;
	private final EEbmsErrorOrigin origin;

	/**
	 * No argument is checked for null. toString dereferences severity, errorDetail, category and
	 * origin, so passing null for any of them would throw there.
	 */
	private EEbmsError(final String errCode, final EEbmsErrorSeverity severity, final String shortDescp,
			final EEbmsErrorText details, final EEbmsErrorCategory category, final EEbmsErrorOrigin origin) {
		this.errorCode = errCode;
		this.severity = severity;
		this.shortDescription = shortDescp;
		this.errorDetail = details;
		this.category = category;
		this.origin = origin;
	}

	/**
	 * Returns the zero-padded code string as given, never a parsed number.
	 */
	@Override
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public EEbmsErrorSeverity getSeverity() {
		return severity;
	}

	/**
	 * This is the short token such as "ActionNotMatch", not the human readable text, which comes
	 * from getErrorDetail.
	 */
	@Override
	public String getShortDescription() {
		return shortDescription;
	}

	@Override
	public EEbmsErrorText getErrorDetail() {
		return errorDetail;
	}

	@Override
	public EEbmsErrorCategory getCategory() {
		return category;
	}

	/**
	 * Not declared in IEbmsError, so callers holding only the interface type cannot reach the
	 * origin without a cast.
	 */
	public EEbmsErrorOrigin getOrigin() {
		return origin;
	}

	/**
	 * Multi-line dump meant for logs. Each line after the header starts with a newline and a
	 * space, for example "\n Error Code: 0010".
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("EEbmsError:").append("\n Error Code: ").append(errorCode).append("\n Severity: ")
				.append(severity.getSeverity()).append("\n Short Description: ").append(shortDescription)
				.append("\n Error Detail: ").append(errorDetail.getMessage()).append("\n Category: ")
				.append(category.getCategory()).append("\n Origin: ").append(origin.getName());
		return strBuilder.toString();
	}
}
