/*
 * Contract for objects that expose a string identifier through getId.
 */
package com.sap.it.nm.types;

public interface Identifiable {

	public String getId();

}
