/*
 * Holds string constants for reading and writing integration-flow model content: XML names,
 * property and table keys, column names, activity types, flavor strings and fixed option values.
 * Each field is a compile-time constant, so Java inlines its text into every class that reads it,
 * and a changed value reaches those classes only after they are recompiled. Several fields share
 * the same text under different names, so a comparison against one also matches the others. Every
 * flavor string joins an activity type, an underscore and a subtype.
 */
package com.sap.it.ifl.util;

public class IFlowContentConstants {
	
	public static final String IFL_NAMESPACE = "http://com.sap.ifl.model/Ifl.xsd";
	/**
	 * The text is the prefix "ifl", a colon and the local name "property". As an XML qualified
	 * name it resolves correctly only where "ifl" is bound to IFL_NAMESPACE.
	 */
	public static final String IFL_PROPERTY = "ifl:property";
	/**
	 * Same text as TYPE, so either works for the "type" attribute.
	 */
	public static final String IFL_LOCALPART_TYPE = "type";
	public static final String IFL_PREFIX = "ifl";
	public static final String IFL_SENDER = "EndpointSender";
	public static final String IFL_RECEIVER = "EndpointRecevier";
	public static final String IFL_INTEGRATIONPROCESS = "IntegrationProcess";
	
	public static final String IFLOW_PROPERTY_KEY = "key";
	/**
	 * Same text as VALUE; the two can be used interchangeably.
	 */
	public static final String IFLOW_PROPERTY_VALUE = "value";
	/**
	 * Same text as ATTRIBUTE_ACTIVITY_TYPE.
	 */
	public static final String ACTIVITY_TYPE = "activityType";
	public static final String SUB_ACTIVITY_TYPE = "subActivityType";
	public static final String COMPONENT_VERSION = "componentVersion"; //Activity Property
	
	public static final String CMD_VARIANT_URI = "cmdVariantUri";
	
	public static final String COMPONENT_TYPE = "ComponentType";
	
	public static final String TRANSAPORT_PROTOCOL = "TransportProtocol";
	public static final String MESSAGE_PROTOCOL = "MessageProtocol";
	
	public static final String CONTENT_MODIFIER_ACTIVITY_TYPE = "Enricher";
	
	public static final String HEADER_TABLE_CMD_KEY = "headerTable";
	public static final String PROPERTY_TABLE_CMD_KEY = "propertyTable";
	/**
	 * "HEADER_" is upper case and PROPERTY_KEY is lower case. String.equals and startsWith are
	 * case-sensitive, so each must be used with its exact case. The same "HEADER_" text also
	 * appears in ENCRYPTOR_PUBLICKEYALIAS_KEY and PKCS7SIGNER_SIGNER_PARAMETERS_TABLE_KEY.
	 */
	public static final String HEADER_KEY = "HEADER_";
	public static final String PROPERTY_KEY = "property_";
	/**
	 * Column names start with a capital letter, unlike the lower-case row, cell and id names just
	 * below.
	 */
	public static final String COLUMN_NAME = "Name";
	public static final String COLUMN_ACTION = "Action";
	public static final String COLUMN_TYPE = "Type";
	public static final String COLUMN_DATATYPE = "Datatype";
	public static final String COLUMN_VALUE = "Value";		
	public static final String COLUMN_DEFAULT = "Default";
	public static final String ROW = "row";
	public static final String CELL = "cell";
	public static final String ID = "id";
	
	public static final String PGPENCRYPTOR_ENCRYPTION_USER_IDS = "PgpEncryptionUserIDs";
	public static final String PGPENCRYPTOR_SIGNER_USER_IDS = "PgpSignerUserIDs";	
	public static final String PGPENCRYPTOR_ENCRYPTION_USER_ID_FIELD = "EncryptUserID";
	public static final String PGPENCRYPTOR_SIGNER_USER_ID_FIELD = "SignerUserID";
	
	public static final String PGPDECRYPTOR_DECRYPTION_SIGNER_USER_IDS = "PgpDecryptionSignerUserIDs";
	public static final String PGPDECRYPTOR_SIGNER_USER_ID_FIELD = "userId";	
	
	
	
	/**
	 * Shares "HEADER_" with HEADER_KEY. Its command key "headers" is also shared with
	 * PKCS7SIGNER_SIGNER_PARAMETERS_CMD_KEY.
	 */
	public static final String ENCRYPTOR_PUBLICKEYALIAS_KEY = "HEADER_";
	public static final String ENCRYPTOR_PUBLICKEYALIAS_CMD_KEY = "headers";
	/**
	 * The key and the command key hold identical text.
	 */
	public static final String ENCRYPTOR_SIGN_PRIVATEKEYALIAS_KEY = "PKCS7PrivateKeyAliases";
	public static final String ENCRYPTOR_SIGN_PRIVATEKEYALIAS_CMD_KEY = "PKCS7PrivateKeyAliases";

	/**
	 * Written with spaces and capitals, so it never equals the camel-case "publicKeyAlias" used by
	 * XMLDIGITALVERIFYSIGN_MIGRATE_PUBLIC_KEY_ALIAS_KEY and VERIFYSIGN_PUBLIC_KEY_ALIAS_FIELD.
	 */
	public static final String PKCS7DECRYPT_MIGRATE_PUBLIC_KEY_ALIAS_KEY = "Public Key Alias";
	
	/**
	 * All four "publicKeyAliases" constants here and in the verify-sign group hold the same text.
	 */
	public static final String PUBLICKEYALIAS_CMD_KEY = "publicKeyAliases";
	public static final String PUBLICKEYALIAS_KEY = "publicKeyAliases";
	
	public static final String PKCS7SIGNER_SIGNER_PARAMETERS_TABLE_KEY = "HEADER_";
	public static final String PKCS7SIGNER_SIGNER_PARAMETERS_CMD_KEY = "headers";
	
	public static final String XMLDIGITALVERIFYSIGN_MIGRATE_PUBLIC_KEY_ALIAS_KEY = "publicKeyAlias";
	
	public static final String VERIFYSIGN_MIGRATE_PUBLIC_KEY_ALIAS_KEY = "Public Key Alias";
	public static final String VERIFYSIGN_PUBLIC_KEY_ALIASES_KEY = "publicKeyAliases";
	public static final String VERIFYSIGN_PUBLIC_KEY_ALIASES_TABLE = "publicKeyAliases";
	public static final String VERIFYSIGN_PUBLIC_KEY_ALIAS_FIELD = "publicKeyAlias";

	
	public static final String XMLDIGISIGN_XPATH_ID_ATTRIBUTE = "xpathToIdAttribute";
		
	public static final String XADES_SIGNER_ROLE_CERTIFIED_ROLES = "xadesSignerRoleCertifiedRoles";
	public static final String XADES_CERTIFICATE_URI = "xadesCertificateUri";
	
	/**
	 * Table and field texts share a stem, for example "xadesDocumentationReferenceTab" and
	 * "xadesDocumentationReferenceField".
	 */
	public static final String XADES_EPES_DOCUMENTATION_REFERENCE = "xadesDocumentationReferenceTab";
	public static final String XADES_EPES_POLICY_QUALIFIER = "xadesPolicyQualifierTab";
	public static final String XADES_SIGNER_ROLE_CLAIMED_ROLES = "xadesSignerRoleClaimedRoles";
	public static final String XADES_IDENTIFIER_DOCUMENTATION_REFERENCE = "xadesIdentifierDocumentationReference";
	
	public static final String XADES_BES2_COMMITMENT_DOCREF_TAB = "commitmentDocumentationReferenceTable";
	public static final String XADES_BES2_COMMITMENT_QUALIFIER_TAB = "commitmentQualifierTable";
	public static final String XADES_IDENTIFIER_DOCUMENTATION_REFERENCE_FIELD = "xadesIdentifierDocumentationRefField";
	public static final String XADES_BES2_COMMITMENT_DOCREF_FIELD = "commitmentDocumentationReferenceField";
	public static final String XADES_BES2_COMMITMENT_QUALIFIER_FIELD = "commitmentQualifierField";
	public static final String XADES_SIGNER_ROLE_CLAIMED_ROLES_FIELD = "xadesSignerRoleClaimedRoleField";
	public static final String XADES_EPES_DOCUMENTATION_REFERENCE_FIELD = "xadesDocumentationReferenceField";
	public static final String XADES_EPES_POLICY_QUALIFIER_FIELD = "xadesPolicyQualifierField";
	
	public static final String XADES_SIGNER_ROLE_CERTIFIED_ROLES_ATTR_FIELD = "xadesSignerRoleAttr";
	public static final String XADES_SIGNER_ROLE_CERTIFIED_ROLES_ENCODING_FIELD = "xadesSignerRoleEncoding";
	public static final String XADES_SIGNER_ROLE_CERTIFIED_ROLES_ID_FIELD = "xadesSignerRoleID";
			
	public static final String XMLDIGISIGN_XPATH_ID_ATTRIBUTE_FIELD = "xpathToIdField";
	public static final String XADES_CERTIFICATE_URI_FIELD = "xadesCertUriField";
	
	public static final String XMLDIGISIGN_KEY_INFO_CONTENT = "keyInfoContent";
	public static final String XMLDIGISIGN_KEY_INFO_HAS_CERTIFICATE_CHAIN = "keyInfoHasX509CertChain";
	public static final String XMLDIGISIGN_KEY_INFO_HAS_CERTIFICATE = "keyInfoHasX509Certificate";
	public static final String XMLDIGISIGN_KEY_INFO_HAS_ISSUER = "keyInfoHasIssuerName";
	public static final String XMLDIGISIGN_KEY_INFO_HAS_KEY_VALUE = "keyInfoHasKeyValue";
	
	public static final String JSON2XML_NAMESPACEMAPPING_TABLE = "jsonNamespaceMapping";
	public static final String JSON2XML_NSMAPPING_JSONPREFIX_FIELD = "jsonPrefix";
	public static final String JSON2XML_NSMAPPING_XMLNS_FIELD = "xmlNamespace";
	
	public static final String XML2JSON_XMLPATH_TO_JSONARRAY_TABLE = "xmlJsonPathTable";
	public static final String XML2JSON_PATH2ARRAY_XMLELEMENT_FIELD = "xmlElement";
	public static final String XML2JSON_PATH2ARRAY_FROMXSD_FIELD = "fromXsd";
	
	public static final String SPLITTER_ACTIVITY_TYPE = "Splitter";
	public static final String SPLITTER_TOKEN_VALUE_KEY= "tokenValue";
	public static final String SPLITTER_EXPRESSSION_VALUE_KEY = "splitExprValue";
	public static final String SPLITTER_EXPRESSSION_TYPE = "exprType";
	/**
	 * "IteratingSplitter" is also the subtype part of ITERATING_SPLITTER_FLAVOR. The token
	 * variant's text, "Camel", has no matching flavor string in this file.
	 */
	public static final String ITERATING_XPATH_SPLITTER = "IteratingSplitter";
	public static final String ITERATING_TOKEN_SPLITTER = "Camel";
	public static final String SPLITTER_TYPE_KEY = "splitType";
	
	/**
	 * Each flavor is SPLITTER_ACTIVITY_TYPE, an underscore and a subtype. For example, "Splitter"
	 * + "_" + "EDISplitter" gives "Splitter_EDISplitter", which equals EDI_SPLITTER_FLAVOR, so a
	 * built string compares equal to these constants.
	 */
	public static final String GENERAL_SPLITTER_FLAVOR = "Splitter_GeneralSplitter";
	public static final String ITERATING_SPLITTER_FLAVOR = "Splitter_IteratingSplitter";
	public static final String IDOC_SPLITTER_FLAVOR = "Splitter_IDoc";
	/**
	 * The text contains "#", "/" and spaces. It must be compared as a whole string, because using
	 * it as a path segment would split it at the slash.
	 */
	public static final String PKCS7_SPLITTER_FLAVOR = "Splitter_PKCS#7/CMS Signature-Content Splitter";
	
	public static final String SPLITTER_EXPRESSION_TOKEN_TYPE = "Token";
	public static final String SPLITTER_EXPRESSION_XPATH_TYPE = "XPath";
	/**
	 * Expression types are matched by exact text, including the space in "Line Break".
	 */
	public static final String SPLITTER_EXPRESSION_LINE_BREAK = "Line Break";
	public static final String EDI_SPLITTER_FLAVOR = "Splitter_EDISplitter";
	public static final String EDI_SPLITTER_TYPE = "EDISplitter";
	public static final String ACTIVITY_NAME = "activityName";
	/**
	 * Default display name for the activity, distinct from the type text EDI_SPLITTER_TYPE.
	 */
	public static final String EDI_SPLITTER_DEFAULT_VALUE = "EDI Splitter";
	
	public static final String MAPPING_TYPE_XSLT_MAPPING = "XSLTMapping";
	public static final String MAPPING_ACTIVITY_TYPE = "Mapping";
	/**
	 * Equals MAPPING_ACTIVITY_TYPE + "_" + MAPPING_TYPE_XSLT_MAPPING, that is "Mapping" + "_" +
	 * "XSLTMapping".
	 */
	public static final String XSLT_MAPPING_FLAVOR = "Mapping_XSLTMapping";
	public static final String MAPPING_TYPE_KEY = "mappingType";
	/**
	 * Same lower-case text as ATTRIBUTE_MAPPING_URI.
	 */
	public static final String MAPPING_URI = "mappinguri";	
	/**
	 * The .opmap, .mmap and .jar texts include the dot, but MAPPING_EXTENSION_XSL and
	 * MAPPING_EXTENSION_XSLT do not. Testing a name such as "a.xsl" therefore needs "." + "xsl",
	 * while ".jar" is used as is.
	 */
	public static final String MAPPING_EXTENSION_OPMAP=".opmap";
    public static final String MAPPING_EXTENSION_MMAP=".mmap";
    public static final String MAPPING_EXTENSION_JAR=".jar";
    public static final String MAPPING_PREFIX_DIR="dir://xi_trafo/esr/";
    public static final String MAPPING_EXTENSION_XSL = "xsl";
    public static final String MAPPING_EXTENSION_XSLT = "xslt";
    public static final String MAPPING_TYPE_MESSAGE_MAPPING = "MessageMapping";
    public static final String MAPPING_TYPE_OPERATION_MAPPING = "OperationMapping";
    public static final String ATTRIBUTE_MAPPING_URI = "mappinguri";
    public static final String ATTRIBUTE_MAPPING_NAME = "mappingname";
    public static final String ATTRIBUTE_MAPPING_PATH="mappingpath";
    /**
     * These are relative paths with no trailing slash, and the second is the first plus
     * "/mapping". A child name needs a separator or the File(parent, child) constructor.
     */
    public static final String RESOURCE_FOLDER_PATH = "src/main/resources";
    public static final String MAPPING_RESOURCE_FOLDER_PATH = "src/main/resources/mapping";
    public static final String ATTRIBUTE_ACTIVITY_TYPE = "activityType";
    public static final String MAPPING_PREFIX_DIR_XSLT="dir://mapping/xslt/";
    
    public static final String PARALLEL_MULTICAST_ACTIVITY_TYPE = "ParallelGateway";
    public static final String SEQUENTIAL_MULTICAST_ACTIVITY_TYPE = "SequentialMulticast";
    
    public static final String JOIN_ACTIVITY_TYPE = "Join";
    public static final String GATHER_ACTIVITY_TYPE = "Gather";
    
    public static final String MULTICAST_ACTIVITY_TYPE = "Multicast";
	
    public static final String CHANNEL_HTTP = "HTTP";
    public static final String CHANNEL_SFTP = "SFTP";
    public static final String CHANNEL_SOAP = "SOAP";
    public static final String CHANNEL_IDOC = "IDOC";
    
    public static final String VALUE_TEST = "test";
    public static final String VALUE_MARK= "mark";
    /**
     * Same text as DATASTORE_DELETE.
     */
    public static final String VALUE_DELETE = "delete";
    public static final String VALUE_DELETE_AFTER_PROCESSING = "delete_after_processing";
    public static final String VALUE_MOVE = "move";
    public static final String VALUE_NOOP = "noop";
    
    public static final String VALUE_HTTPADDRESS = "httpAddress";
    public static final String VALUE_HTTPADDRESSWITHOUTQUERY = "httpAddressWithoutQuery";
    public static final String VALUE_HTTPADDRESSQUERY = "httpAddressQuery";
	
    public static final String PRIVATE_KEY_ALIAS = "privateKeyAlias";
    
    public static final String PROCESS_CALL = "ProcessCallElement";
   
    /**
     * The prefix ends in an underscore, so an identifier is appended directly, for example
     * "TimerEventDefinition_" + "1".
     */
    public static final String TIMER_EVENTDEFINITION_ID_PREFIX = "TimerEventDefinition_";
    
    public static final String DATASTORE_ACTIVITY_TYPE = "DBstorage";
    public static final String OPERATION_KEY = "operation";
    /**
     * Operation values are lower case and compared by exact text under the OPERATION_KEY property.
     */
    public static final String DATASTORE_GET = "get";
    public static final String DATASTORE_SELECT = "select";
    public static final String DATASTORE_PUT = "put";
    public static final String DATASTORE_DELETE = "delete";
      
    public static final String ENCODER_ACTIVITY_TYPE = "Encoder";
    public static final String ENCODER_TYPE_KEY = "encoderType";
    /**
     * Encoder and decoder values are display texts with spaces and capitals, so a match needs the
     * exact string.
     */
    public static final String FSN_ENCODER = "FSN Encode";
    public static final String BASE64_ENCODER = "Base64 Encode";
    public static final String MIME_MULTIPART_MESSAGE_ENCODER = "MIME Multipart Message Encode";
    public static final String ZIP_ENCODER = "ZIP Compress";
    public static final String GZIP_ENCODER = "GZIP Compress";
    
    public static final String DECODER_ACTIVITY_TYPE = "Decoder";   
    public static final String BASE64_DECODER = "Base64 Decode";
    public static final String MIME_MULTIPART_MESSAGE_DECODER = "MIME Multipart Message Decode";
    public static final String ZIP_DECODER = "ZIP Decompress";
    public static final String GZIP_DECODER = "GZIP Decompress";
    
    public static final String URI = "uri";
    
    public static final String MIN_VERSION = "minVersion";
    public static final String MAX_VERSION = "maxVersion";
    /**
     * Fallback texts that pair with the MIN_VERSION and MAX_VERSION keys above.
     */
    public static final String DEFAULT_MIN_VERSION = "1.0";
    public static final String DEFAULT_MAX_VERSION = "*";
    
    public static final String END_EVENT = "EndEvent";
    
    public static final String MESSAGE_END_EVENT = "EndMessageEvent";
    
    public static final String SCOPE_LOCAL ="local";
    public static final String SCOPE_GLOBAL ="global";
    public static final String SCOPE ="scope";
    
    /**
     * These match the output of Boolean.toString, and Boolean.parseBoolean reads them back,
     * ignoring case.
     */
    public static final String TRUE = "true";
	public static final String FALSE = "false";    
    public static final String VALUE ="value";
    public static final String TYPE = "type";
    public static final String DATATYPE = "datatype";    
    public static final String NAME = "name";
    public static final String VARIABLE_TABLE_DATA = "variable";
    /**
     * Stored as a String, so arithmetic needs Integer.parseInt first.
     */
    public static final String EXPIRE_VALUE = "90";
    
    public static final String VISIBILITY = "visibility";
    public static final String ENCRYPT = "encrypt";
    public static final String EXPIRE = "expire";
    
    public static final String DESCRIPTION ="Description";
    
    
    public static final String PRODUCT_PROFILES ="productProfiles";
    
    public static final String XML_VALIDATOR = "XmlValidator";
    /**
     * "Activity_Name" differs from ACTIVITY_NAME, which is "activityName", so the two keys never
     * match each other.
     */
    public static final String ACTIVITY_UNDERSCROE_NAME = "Activity_Name";
    public static final String XML_VALIDATOR_DEFAULT_VALUE = "XML Validator";
    
    public static final String EDI_FUNC_ACK = "EDIFuncAck";
    public static final String EDI_FUNC_ACK_DEFAULT_VALUE = "EDI Func. Ack.";
}
