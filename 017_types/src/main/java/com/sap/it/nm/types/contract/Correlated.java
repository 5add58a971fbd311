package com.sap.it.nm.types.contract;

/**
 * Denotes type compliant with a correlation id.
 *
 */
public interface Correlated {	
	/**
	 * Id shared by related objects, distinct from their own id.
	 */
	String getCorrelationId();

}
