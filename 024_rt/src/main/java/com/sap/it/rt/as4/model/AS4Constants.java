/*
 * Holds, as static string constants, the fixed values an AS4 messaging runtime works with:
 * endpoint addresses and party, role, service and action identifiers, `${header.…}` and
 * `${property.…}` expressions for per-message settings, bare configuration key names, and the
 * allowed values for authentication, WS-Security, receipts, algorithms, quality of service and
 * message protocol. There is no state and no logic. Each field is a compile-time constant, so Java
 * copies its value into every class that reads it, and those classes must be recompiled after a
 * value here changes.
 */
package com.sap.it.rt.as4.model;

/**
 * Has only static final String fields and a private constructor, so no instance can be created and
 * every member is reached through the class name.
 */
public class AS4Constants {

 	/**
 	 * The push and pull addresses differ only in the suffix of the last path segment, so a change
 	 * of host or path has to be made on both lines.
 	 */
 	public static final String BULK_BATCH_ASYNC_PUSH_URL = "https://test2.ato.sbr.gov.au/services/BulkBatch-async-push";
	public static final String BULK_BATCH_ASYNC_PULL_URL = "https://test2.ato.sbr.gov.au/services/BulkBatch-async-pull";
	/**
	 * `application/soap+xml` is the SOAP 1.2 media type, and it is given here with no charset or
	 * action parameter.
	 */
	public static final String SOAP_HEADER_CONTENT_TYPE = "application/soap+xml";
	/**
	 * The value is a fragment, not a whole element: it has no leading `<` and stops at `</`, so it
	 * appears as a substring of a serialized Property element whatever namespace prefix its start
	 * and end tags carry.
	 */
	public static final String SOAP_PROPERTY_COMPRESSION_TYPE_APPLICATION_GZIP = "Property name=\"CompressionType\">application/gzip</";
 	public static final String KEYSTORE_FILE_PATH = "/ato/ato_keystore.xml";
 	public static final String FROM_ABN = "12345678901";
 	public static final String ALIAS = "ABRP:00000000000_00000000";
	/**
	 * Both action names end in the same version suffix, so moving to another version means editing
	 * both values.
	 */
	public static final String ATO_ACTION_SUBMIT = "Submit.002.00";
	public static final String ATO_ACTION_UPDATE = "Update.002.00";
	public static final String ATO_AGREEMENTREF_PUSH = "http://sbr.gov.au/agreement/Gateway/1.0/Push/PKI";
	/**
	 * The party type and role values are URIs, of the kind carried by the PartyId type attribute
	 * and the Role elements whose paths AS4MessagePath lists.
	 */
	public static final String ATO_SERVICE = "http://sbr.gov.au/ato/payevnt/2017";
	public static final String ATO_PARTY_TYPE_ABN = "http://abr.gov.au/PartyIdType/ABN";
	public static final String ATO_ROLE_BUSINESS = "http://sbr.gov.au/ato/Role/Business";
	public static final String ATO_ROLE_AGENCY = "http://sbr.gov.au/agency";
	public static final String LIGHTCLIENT= "LIGHTCLIENT";  
	/**
	 * Each value from here to the verify-receipt-cert entries has the form `${header.Name}` or
	 * `${property.Name}`. Field names do not always match the key inside the braces:
	 * SAP_AS4_ATO_SAML_APPLIESTO reads SAP_AS4_Outbound_ATO_SAML_AppliesTo, so take the text
	 * inside the braces as the key.
	 */
	public static final String SAP_AS4_OUTBOUND_COMPRESS_MESSAGE = "${header.SAP_AS4_Outbound_Compress_Message}";
 	public static final String SAP_AS4_OUTBOUND_SIGN_MESSAGE = "${header.SAP_AS4_Outbound_Sign_Message}";
 	public static final String SAP_AS4_OUTBOUND_SIGNING_ALGO = "${header.SAP_AS4_Outbound_Signing_Algorithm}";
 	public static final String SAP_AS4_OUTBOUND_ENCRYPTION_ALGO = "${header.SAP_AS4_Outbound_Encryption_Algorithm}";
  	public static final String SAP_AS4_OUTBOUND_KEY_ENCRYPTION_ALGO = "${header.SAP_AS4_Outbound_Key_Encryption_Algorithm}";
  	public static final String SAP_AS4_INBOUND_SIGN_MESSAGE = "${header.SAP_AS4_Inbound_Sign_Message}";
	/**
	 * This is a separate header from Outbound_Compress_Message above; the two are distinct keys,
	 * and setting one does not set the other.
	 */
	public static final String SAP_AS4_OUTBOUND_PAYLOAD_COMPRESSION = "${header.SAP_AS4_Outbound_Payload_Compression}";
	public static final String SAP_AS4_INBOUND_VERIFY_SIGN = "${header.SAP_AS4_Inbound_Verify_Sign}";
	public static final String SAP_AS4_INBOUND_RESPONSE_DECRYPT_MESSAGE = "${header.SAP_AS4_Inbound_Response_Decrypt_Message}";
	public static final String SAP_AS4_INBOUND_SIGNING_ALGO = "${header.SAP_AS4_Inbound_Signing_Algorithm}";
	public static final String SAP_AS4_ATO_SAML_APPLIESTO = "${header.SAP_AS4_Outbound_ATO_SAML_AppliesTo}";
	public static final String SAP_AS4_OUTBOUND_AUTHENTICATION_TYPE = "${header.SAP_AS4_Outbound_Authentication_Type}";
	public static final String SAP_AS4_OUTBOUND_SECURITY_TYPE = "${header.SAP_AS4_Outbound_Security_Type}";
	public static final String SAP_AS4_OUTBOUND_RECEIPT_TYPE = "${header.SAP_AS4_Outbound_Receipt_Type}";
	public static final String SAP_AS4_OUTBOUND_SAVE_RECEIPT = "${header.SAP_AS4_Outbound_Save_Receipt}";
	public static final String SAP_AS4_OUTBOUND_VERIFY_RECEIPT = "${header.SAP_AS4_Outbound_Verify_Receipt}";
	/**
	 * The HEADER_ and PROPERTY_ fields name the same two keys, Outbound_Encryption_Cert and
	 * Outbound_Verify_Receipt_Cert, and differ only in the header versus property scope prefix.
	 */
	public static final String HEADER_SAP_AS4_OUTBOUND_ENCRYPTION_CERT = "${header.SAP_AS4_Outbound_Encryption_Cert}";
	public static final String HEADER_SAP_AS4_OUTBOUND_VERIFY_RECEIPT_CERT = "${header.SAP_AS4_Outbound_Verify_Receipt_Cert}";
	public static final String PROPERTY_SAP_AS4_OUTBOUND_ENCRYPTION_CERT = "${property.SAP_AS4_Outbound_Encryption_Cert}";
	public static final String PROPERTY_SAP_AS4_OUTBOUND_VERIFY_RECEIPT_CERT = "${property.SAP_AS4_Outbound_Verify_Receipt_Cert}";
	public static final String SAP_AS4_OUTBOUND_SECURITY_SENDING_METHOD = "${header.SAP_AS4_Outbound_Security_Sending_Method}";
	
	/**
	 * From here on the values are bare key names without a `${…}` wrapper, so the exact spelling,
	 * including case and underscores, is the key.
	 */
	public static final String AGREEMENT = "Agreement";
	public static final String SAML_ENDPOINT_URL = "SAML_Endpoint_URL";
	public static final String SAML_KEY_ALIAS = "SAML_Key_Alias";
	public static final String ADAPTER_MESSAGE_ID = "AdapterMessageId";
	public static final String REF_MESSAGE_ID = "RefMessageId";
	public static final String CONNECTION_TIMEOUT = "Connection_Timeout";

	/**
	 * Each party gets three keys, type, id and role, matching the PartyId type attribute, the
	 * PartyId element and the Role element located by AS4MessagePath.
	 */
	public static final String INITIATOR_PARTY_TYPE = "Initiator_Party_Type";
	public static final String INITIATOR_PARTY_ID = "Initiator_Party_Id";
	public static final String INITIATOR_PARTY_ROLE = "Initiator_Party_Role";
	public static final String RESPONDER_PARTY_TYPE = "Responder_Party_Type";
	public static final String RESPONDER_PARTY_ID = "Responder_Party_Id";
	public static final String RESPONDER_PARTY_ROLE = "Responder_Party_Role";
	public static final String SERVICE = "Service";
	public static final String SERVICE_TYPE = "Service_Type";
	public static final String ACTION = "Action";
	public static final String DUPLICATE_PERSIST_DURATION = "Duplicate_Persist_Duration";
	public static final String SIGN_KEY_ALIAS = "Security_Sign_Key_Alias";
	public static final String COMPRESS_MESSAGE = "Security_Compress_Message";
	public static final String SIGN_MESSAGE = "Security_Sign_Message";
	public static final String SIGN_MESSAGE_ALGO = "Security_Sign_Message_Algorithm";
	public static final String ENCRYPT_ALGO = "Encryption_Algorithm";
	public static final String SECURITY_VERIFY_PUBLIC_KEY_ALIAS = "Security_Verify_Public_Key_Alias";
	public static final String SECURITY_SENDING_METHOD = "Security_Sending_Method";
	public static final String ADDRESS = "Address";
	/**
	 * These two values use hyphens, unlike the underscored keys around them.
	 */
	public static final String SAP_PASSPORT = "SAP-PASSPORT";
	public static final String SAP_SERVER = "SAP-SERVER";
	/**
	 * These values equal MESSAGE_PROTOCOL_PUSH and MESSAGE_PROTOCOL_PULL, so an equality test
	 * against either pair matches the same string, and changing one pair alone would make them
	 * diverge.
	 */
	public static final String MEP_PUSH="AS4Push";
	public static final String MEP_PULL="AS4Pull";
	public static final String ATO_PROD_APPLIESTO = "https://ato.sbr.gov.au/services";
	public static final String AUTHENTICATION_TYPE = "AuthenticationType";
	public static final String CREDENTIAL_NAME = "Credential_Name";
	public static final String AUTH_PRIVATE_KEY_ALIAS = "Authentication_Key_Alias";
	public static final String ENCRYPT_KEY_ALIAS = "Security_Encrypt_Key_Alias"; 
	public static final String DECRYPT_KEY_ALIAS = "Security_Decrypt_Key_Alias";
	public static final String SECURITY_TYPE = "Security_Type";
	public static final String VERIFY_RECEIPT_ALIAS = "Verify_Receipt_Alias";
	public static final String SECURITY_VERIFY_SIGN = "Security_Verify_Sign";
	public static final String SECURITY_DECRYPT_MESSAGE = "Security_Decrypt_Message";
	public static final String APPLIES_TO = "AppliesTo";
	
	
	
	/**
	 * Allowed authentication values, compared as exact strings, which makes `clientCert`
	 * case-sensitive. `none` is also the value of WS_SECURITY_NONE and RESPONSE_OPT_NONE, so the
	 * string alone does not show which setting it came from.
	 */
	public static final String AUTHENTICATION_BASIC = "basic";
	public static final String AUTHENTICATION_SAML = "saml";
	public static final String AUTHENTICATION_CLIENT_CERT = "clientCert";
	public static final String AUTHENTICATION_NONE = "none";
	
    public static final String SAP_MESSAGE_PROCESSING_LOG_ID="SAP_MessageProcessingLogID";
    public static final String SAP_MPL_CORRELATION_ID="SAP_MplCorrelationId";
    public static final String MESSAGE_PROCESSING_LOG_ID="MessageProcessingLogId";
    public static final String INTEGRATION_FLOW_ID ="IntegrationFlowId";
    public static final String MPC="MPC";
    public static final String ATTACHMENT_NAME="Attachment_Name";
    
    /**
     * `required` and `notRequired` recur across the receipt, decrypt and pull-receipt groups.
     * Signature verification is the one group with three choices: `notRequired`,
     * `trustedCertificate` and `trustedRootCertificate`.
     */
    public static final String RECEIPT_WS_SECURITY_TYPE_REQUIRED = "required"; 
    public static final String RECEIPT_WS_SECURITY_TYPE_NOT_REQUIRED = "notRequired";
    public static final String SECURITY_VERIFY_SIGNATURE_NOT_REQUIRED = "notRequired";
    public static final String SECURITY_VERIFY_SIGNATURE_TRUST_CERT = "trustedCertificate";
    public static final String SECURITY_VERIFY_SIGNATURE_TRUST_ROOT_CERT = "trustedRootCertificate";
    public static final String SECURITY_DECRYPT_MESSAGE_REQUIRED = "required";
    public static final String SECURITY_DECRYPT_MESSAGE_NOT_REQUIRED = "notRequired";
    
    /**
     * Signing algorithms are given as short lowercase tokens, not as algorithm URIs.
     */
    public static final String ALGORITHM_SHA256RSA = "sha256rsa";
    public static final String ALGORITHM_SHA384RSA = "sha384rsa";
    public static final String ALGORITHM_SHA512RSA = "sha512rsa";
    /**
     * Key-encryption tokens name RSA-OAEP variants in camel case, a different case style from the
     * lowercase signing tokens above.
     */
    public static final String ALGORITHM_RSAOAEPMGF1P = "rsaOaepMgf1p";
    public static final String ALGORITHM_RSAOAEPSHA256 = "rsaOaepSha256";
    public static final String ALGORITHM_RSAOAEPSHA384 = "rsaOaepSha384";
    public static final String ALGORITHM_RSAOAEPSHA512 = "rsaOaepSha512";
    /**
     * Content-encryption tokens: the same three strings appear again as ENCRYPTION_TRIPLE_DES,
     * ENCRYPTION_AES_128_GCM and ENCRYPTION_AES_256_GCM.
     */
    public static final String ALGORITHM_AES128 = "aes128gcm";
    public static final String ALGORITHM_AES256 = "aes256gcm";
    public static final String ALGORITHM_TRIPLEDES = "tripledes";
    
    public static final String VERIFICATION_OPTIONS = "Verification_Options";
    public static final String WS_SECURITY_PUBLICKEY_ALIAS_VERIFICATION = "WS_Security_PublicKey_Alias_For_Verification_Table";
    
    
    public static final String DECRYPTION_OPTIONS = "Decryption_Options";
	public static final String WS_SECURITY_RECEIPT_TYPE_SENDER = "WS_Security_Receipt_Type_Sender";
	/**
	 * The value is kept exactly as written, because the key is matched by its spelling and not by
	 * the field name.
	 */
	public static final String WS_SECURITY_PRIVATEKEY_ALIAS_DESCRIPTION = "WS_Security_Privatekey_Alias_For_Descryption";

	public static final String ENDPOINT_URL = "Endpoint_URL";
	public static final String WS_SECURITY_PUBLICKEY_FOR_TRUST_ALIAS_VERIFICATION = "WS_Security_PublicKey_For_Trust_Alias_Verification";
	public static final String WS_SECURITY_SIGN_ALIAS_RECEIPT = "WS_Security_Sign_Alias_Receipt";
	public static final String WS_SECURITY_SIGN_RECEIPT_ALGORITHM = "WS_Security_Sign_Receipt_Algorithm";
	/**
	 * These are the same strings as RECEIPT_WS_SECURITY_TYPE_REQUIRED and
	 * RECEIPT_WS_SECURITY_TYPE_NOT_REQUIRED, so the two groups cannot be told apart by value.
	 */
	public static final String PULL_RECEIPT_OPTION_VALUE_REQUIRED = "required"; 
	public static final String PULL_RECEIPT_OPTION_VALUE_NOT_REQUIRED = "notRequired";
	public static final String PULL_RECEIPT_OPTION = "Pull_Receipt_Option";
	public static final String PULL_RECEIPT_TARGET_URL = "Pull_Receipt_TargetURL";
	public static final String PULL_RECEIPT_AUTHENTICATION_TYPE = "Pull_Receipt_Authentication_Type";
	public static final String PULL_RECEIPT_AUTH_PRIVATE_KEY_ALIAS = "Pull_Receipt_Auth_Privatekey_Alias";
	public static final String PULL_RECEIPT_CREDENTIAL_NAME = "Pull_Receipt_Credential_Name";
	public static final String PULL_RECEIPT_CONNECTION_TIMEOUT = "Pull_Receipt_Connection_Timeout";
	public static final String PULL_RECEIPT_SIGNING_OPTION = "Pull_Receipt_WS_Security_Sign_Receipt_Option";
	public static final String PULL_RECEIPT_SIGNING_PRIVATEKEY_ALIAS = "Pull_Receipt_WS_Security_Sign_Privatekey_Alias";
	public static final String PULL_RECEIPT_SIGNING_ALGORITHM = "Pull_Receipt_WS_Security_Sign_Receipt_Algorithm";
	
	/**
	 * The field names start with MPL_SENDER, but the values start with Pull_Response, and the
	 * value is the key.
	 */
	public static final String MPL_SENDER_PULL_RESPONSE_SECURITY_TYPE = "Pull_Response_Security_Type";
	public static final String MPL_SENDER_PULL_RESPONSE_SECURITY_SIGN_ALGORITHM = "Pull_Response_Security_Sign_Algorithm";
	public static final String MPL_SENDER_PULL_RESPONSE_SECURITY_CERTIFICATE_INCLUSION = "Pull_Response_Security_Sign_Certificate_Inclusion";
	public static final String MPL_SENDER_PULL_RESPONSE_SECURITY_ENCRYPT_ALGORITHM = "Pull_Response_Security_Encrypt_Algorithm";
	public static final String MPL_SENDER_PULL_RESPONSE_SECURITY_KEY_ENCRYPT_ALGORITHM = "Pull_Response_Security_Key_Encrypt_Algorithm";
	
	/**
	 * The colon is part of the value, so appending a bare name yields a prefixed token such as
	 * `pd:Service` with no extra separator.
	 */
	public static final String PD_PREFIX="pd:";
	
	public static final String ORIGINAL_SENDER="originalSender";

	/**
	 * `binarySecurityToken` and `subjectKeyIdentifier` are the two WS-Security ways of referring
	 * to a certificate: embedding it as a token, or naming it by its key identifier.
	 */
	public static final String WS_SECURIY_SENDING_METHOD_BST="binarySecurityToken";
	public static final String WS_SECURIY_SENDING_METHOD_SKI="subjectKeyIdentifier";

	
	/**
	 * The values are identical to ALGORITHM_TRIPLEDES, ALGORITHM_AES128 and ALGORITHM_AES256, so
	 * the two sets are interchangeable by value but must be edited together.
	 */
	public static final String ENCRYPTION_TRIPLE_DES = "tripledes";
	public static final String ENCRYPTION_AES_128_GCM = "aes128gcm";
	public static final String ENCRYPTION_AES_256_GCM = "aes256gcm";
	
	/**
	 * The pull-receipt settings as `${header.…}` expressions, read the same way as the header
	 * expressions further up.
	 */
	public static final String SAP_AS4_OUTBOUND_PULL_RECEIPT_OPTION = "${header.SAP_AS4_Outbound_Pull_Receipt_Option}";
	public static final String SAP_AS4_OUTBOUND_PULL_RECEIPT_AUTHENTICATION_TYPE = "${header.SAP_AS4_Outbound_Pull_Receipt_Authentication_Type}";
	public static final String SAP_AS4_OUTBOUND_PULL_RECEIPT_SIGN_OPTION = "${header.SAP_AS4_Outbound_Pull_Receipt_Sign_Option}";
	public static final String SAP_AS4_OUTBOUND_PULL_RECEIPT_SIGN_ALGORITHM = "${header.SAP_AS4_Outbound_Pull_Receipt_Sign_Algorithm}";

	/**
	 * `sign` is a prefix of `signAndEncrypt`, so a prefix or startsWith test would accept both
	 * values; only a whole-string comparison separates them.
	 */
	public static final String WS_SECURITY_SIGN_AND_ENCRYPT = "signAndEncrypt";
	public static final String WS_SECURITY_SIGN = "sign";
	public static final String WS_SECURITY_NONE = "none";
	
	/**
	 * Keys for the response leg, one per setting: endpoint, compression, agreement,
	 * authentication, WS-Security type, signing and encryption aliases and algorithms, and receipt
	 * saving.
	 */
	public static final String RESPONSE_OPTION = "Response_Option";
	public static final String RESPONSE_ENDPOINT_URL = "Response_Endpoint_Url";
	public static final String RESPONSE_COMPRESS_MESSAGE = "Response_Compress_Message";
	public static final String RESPONSE_AGREEMENT_PUSH = "Response_Agreement_Push";
	public static final String RESPONSE_AUTHENTICATION_TYPE = "Response_Authentication_Type";
	public static final String RESPONSE_CREDENTIAL_NAME = "Response_Credential_Name";
	public static final String RESPONSE_AUTH_PRIVATE_KEY_ALIAS = "Response_Auth_Private_Key_Alias";
	public static final String RESPONSE_WSS_TYPE = "Response_WS_Security_Type";
	public static final String RESPONSE_SIGNING_ALIAS = "Response_Signing_Alias";
	public static final String RESPONSE_SIGNING_ALGO = "Response_Signing_Algorithm";
	public static final String RESPONSE_ENCRYPTION_ALIAS = "Response_Encryption_Alias";
	public static final String RESPONSE_ENCRYPTION_ALGO = "Response_Encryption_Algorithm";
	public static final String RESPONSE_KEY_ENCRYPTION_ALGO = "Response_Key_Encryption_Algorithm";
	public static final String RESPONSE_RECEIPT_SAVE = "Response_Receipt_Save";
	public static final String RECEIPT_SAVE_ENABLE = "Receipt_Save_Enable";
	public static final String RECEIPT_VERIFY_SIGNATURE_ENABLE = "Receipt_Verify_Signature_Enable";
	public static final String RECEIPT_VERIFY_SIGNAGURE_PUBLICKEY = "Receipt_Verify_Signature_Publickey";
	/**
	 * The response option takes either `pushAndPush` or `none`, and `none` is shared with the
	 * authentication and WS-Security none values.
	 */
	public static final String RESPONSE_OPT_PUSH_AND_PUSH = "pushAndPush";
	public static final String RESPONSE_OPT_NONE="none";
	/**
	 * Quality-of-service values are in upper camel case, and exact case is needed for them to
	 * match.
	 */
	public static final String QUALITYOFSERVICE_VALUE_BEST_EFFORT = "BestEffort";
	public static final String QUALITYOFSERVICE_VALUE_AT_LEAST_ONCE = "AtLeastOnce";
	public static final String QUALITYOFSERVICE_VALUE_EXACTLY_ONCE = "ExactlyOnce";

	/**
	 * AS4Receipt is the only protocol value with no MEP_ counterpart; the push and pull values
	 * repeat MEP_PUSH and MEP_PULL.
	 */
	public static final String MESSAGE_PROTOCOL_PUSH = "AS4Push";
	public static final String MESSAGE_PROTOCOL_PULL = "AS4Pull";
	public static final String MESSAGE_PROTOCOL_RECEIPT = "AS4Receipt";
	 
	//Prevent instantiation of this class 	
	private AS4Constants() {
		
	}
}
