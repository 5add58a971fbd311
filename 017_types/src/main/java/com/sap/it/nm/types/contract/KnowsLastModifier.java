/*
 * Contract that gives who last modified an object, with a fixed marker constant for an unknown
 * modifier.
 */
package com.sap.it.nm.types.contract;

public interface KnowsLastModifier {

	public static final String MODIFIER_UNDEFINED = "<UNDEFINED_LASTMODIFIER>";
	
	String getLastModifiedBy();
}
