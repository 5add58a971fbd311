package com.sap.it.nm.types.contract;

/**
 * Designates type compliant with merge operation. 
 */
public interface Mergable {

	<T extends Mergable> void merge(T update);

}
