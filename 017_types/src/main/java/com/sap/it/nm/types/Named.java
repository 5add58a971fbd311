/*
 * Contract for objects that expose a name string through getName.
 */
package com.sap.it.nm.types;

public interface Named {

	public String getName();

}
