package com.sap.it.nm.types.contract;

/**
 * Designates type compliant to be provided with a unique id.
 *
 */
public interface Identifiable {
	
	/**
	 * Unique id; ContractUtil lookups skip instances returning null.
	 */
	String getId();

}
