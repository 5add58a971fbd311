package com.sap.it.nm.types.contract;

/**
 * Designates a type compliant with a human-readable name.
 */
public interface Named {
	
	/**
	 * Human-readable name; ContractUtil name lookups skip null names.
	 */
	String getName();

}
