/*
 * Contract for objects that report a long size, with the same signature as KnowsSize.
 */
package com.sap.it.nm.types.contract;

public interface Sized {
	
	long getSize();

}
