/*
 * Holds shared string constants: property-map keys such as ONLY_KEYS and the element and WSDL
 * names, the definition type names, and the text forms of boolean property values.
 */
package com.sap.it.ide.mapping.mm;

/**
 * 
 * {@link MessageMappingConstants} provide different constants for Mapping Builders
 *
 */
public class MessageMappingConstants {

	/**
	 * Property keys
	 */
	public static final String ONLY_KEYS = "only_keys";
	
	public static final String ELEMENT_NAME = "element_name";
	
	public static final String ELEMENT_NAMESPACE = "element_namespace";
	
	public static final String ELEMENT_CONTAINER = "element_container";
	
	/**
	 * Names the three definition types: edmx, wsdl and xsd.
	 */
	public static final String DEFINITION_TYPE_EDMX = "edmx";

	public static final String DEFINITION_TYPE_WSDL = "wsdl";

	public static final String DEFINITION_TYPE_XSD = "xsd";
	
	public static final String WSDL_OPERATION_NAME = "operation_name";
	
	public static final String WSDL_PORT_TYPE = "port_type";
	
	public static final String WSDL_FAULT_NAME = "fault_name";
	
	/**
	 * Holds the same text as WSDL_PORT_TYPE, so both constants address one map key.
	 */
	public static final String WSDL_PORT_TYPEE = "port_type";
	
	/**
	 * Property maps hold strings, so flags are written as "true" or "false".
	 */
	public static final String TRUE = "true";
	
	public static final String FALSE = "false";
	
}
