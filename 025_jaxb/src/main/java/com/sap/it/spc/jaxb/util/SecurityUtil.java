/*
 * Holds parser feature URIs that ModifyIFlowStream passes to DocumentBuilderFactory.setFeature,
 * which turns off external entities and turns on secure processing.
 */
package com.sap.it.spc.jaxb.util;

/**
 * Utility class defining parser features for avoiding
 * external injection
 *
 */
public class SecurityUtil {
	
	public static final String XML_SECURE_PROCESSING = "http://javax.xml.XMLConstants/feature/secure-processing";
	public static final String XML_EXTERNAL_PARAMETER_ENTITY_INJECTION = "http://xml.org/sax/features/external-parameter-entities";
	public static final String XML_EXTERNAL_GENERAL_ENTITY_INJECTION = "http://xml.org/sax/features/external-general-entities";
	/**
	 * This is an Apache parser feature that rejects any DOCTYPE declaration when it is set to
	 * true.
	 */
	public static final String XML_DISALLOW_DOC_TYPE_DECLARATION = "http://apache.org/xml/features/disallow-doctype-decl";

}
