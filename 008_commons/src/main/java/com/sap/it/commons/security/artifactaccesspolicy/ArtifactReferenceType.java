/*
 * Names the kinds of artifact that an artifact reference can point to; the access policy accessor
 * takes one of these constants to filter artifact references by type.
 */
package com.sap.it.commons.security.artifactaccesspolicy;

/**
 * Referenced artifact type of an artefact reference.
 * 
 */
public enum ArtifactReferenceType {

	DATA_TYPE,
	GLOBAL_DATA_STORE,
	GLOBAL_VARIABLE,
	INTEGRATION_ADAPTER,
	INTEGRATION_ARTIFACT,
    INTEGRATION_FLOW,
	INTEGRATION_PACKAGE,
	JDBC_ADAPTER,
	KEYSTORE,
	KNOWN_HOST,
	MESSAGE_LOCKS,
	MESSAGE_MAPPING,
	MESSAGE_QUEUE,
	MESSAGE_TYPE,
	NUMBER_RANGES,
	OAUTH_CREDENTIAL,
	ODATA_SERVICE,
	PDATA_SERVICE,
	PGP_PUBLIC_KEY,
	PGP_PRIVATE_KEY,
	REST_API_PROVIDER,
	SECURE_PARAMETER,
	SCRIPT_COLLECTION,
	SOAP_API_PROVIDER,
	USER_CREDENTIAL,
	USER_ROLES,
	VALUE_MAPPING,
	VARIABLES

}
