package com.sap.it.api.adapter.monitoring;

/**
 * Different categories an endpoint can belong to.
 */
public enum EndpointCategory {
	
	/**
	 * Entry point a message is sent to.
	 */
	ENTRY_POINT,
	
	/**
	 * Service definition in OAS JSON format.
	 */
	DEFINITION_OAS_JSON,

	/**
	 * Service definition in OAS YAML format.
	 */
	DEFINITION_OAS_YAML,

	/**
	 * Service definition in RAML JSON format.
	 */
	DEFINITION_RAML_JSON, 

	/**
	 * Service definition in RAML YAML format.
	 */
	DEFINITION_RAML_YAML,

	/**
	 * Service definition in WSDL format.
	 */
	DEFINITION_WSDL,

	/**
	 * Metadata document of an OData Service.
	 */
	DEFINITION_EDMX

}
