/*
 * Contract for objects that expose a set of Tag values through getTags.
 */
package com.sap.it.nm.types;

import java.util.Set;

public interface Tagged {

	public Set<Tag> getTags() ;

}
