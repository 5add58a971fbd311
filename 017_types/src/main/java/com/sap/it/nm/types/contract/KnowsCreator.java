/*
 * Contract that gives who created an object, with a fixed marker constant for an unknown creator.
 */
package com.sap.it.nm.types.contract;

public interface KnowsCreator {
	
	public static final String CREATOR_UNDEFINED = "<UNDEFINEDCREATOR>";
	
	String getCreatedBy();

}
