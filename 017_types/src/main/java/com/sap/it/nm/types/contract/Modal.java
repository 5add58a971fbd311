/*
 * Contract for objects that report a Mode value.
 */
package com.sap.it.nm.types.contract;

import com.sap.it.nm.types.Mode;

public interface Modal {
	
	Mode getMode();
	

}
