/*
 * Contract that gives an object's last modification time as a primitive long.
 */
package com.sap.it.nm.types.contract;

public interface KnowsLastModifiedTime {
	
	long getLastModifiedTime();
	
}
