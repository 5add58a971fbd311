/*
 * Contract for objects that report a size as a primitive long.
 */
package com.sap.it.nm.types.contract;

public interface KnowsSize {
	
	long getSize();

}
