/*
 * Contract for objects that report a Mode value through getMode.
 */
package com.sap.it.nm.types;

public interface Modal {

	public Mode getMode();

}
