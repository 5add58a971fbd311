package com.sap.it.nm.types.contract;

import java.util.Map;

/**
 * Designate for type compliant for runtime configuration updates.
 * 
 */
public interface Configurable {
	
	/**
	 * Applies a runtime configuration given as key-to-value entries.
	 */
	void updateConfiguration(Map<String,Object> configuration); 

}
