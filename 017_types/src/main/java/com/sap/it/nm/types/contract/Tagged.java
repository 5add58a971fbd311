/*
 * Contract for objects that carry a set of Tag values, which ContractUtil searches by tag name.
 */
package com.sap.it.nm.types.contract;

import com.sap.it.nm.types.Tag;

import java.util.Set;

public interface Tagged {
	
	public Set<Tag> getTags();

}
