/*
 * Contract for objects that supply a short string form through toTerseString.
 */
package com.sap.it.nm.types.contract;

public interface TerseStringable {
	
	String toTerseString();

}
