package com.sap.it.nm.types.contract;

/**
 * Designates a compliant type capable of providing a maven coordinate.
 */
public interface MavenAddressable {
	
	/**
	 * Returns this object's maven coordinate as a single string.
	 */
	String getMavenCoordinate();

}
