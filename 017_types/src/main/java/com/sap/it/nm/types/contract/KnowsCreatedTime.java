/*
 * Contract that gives an object's creation time as a primitive long.
 */
package com.sap.it.nm.types.contract;

public interface KnowsCreatedTime {
	
	long getCreatedTime();

}
