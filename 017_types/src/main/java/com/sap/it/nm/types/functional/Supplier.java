/*
 * Yields a value on demand; Mappers.supplierMapper calls get on each element.
 */
package com.sap.it.nm.types.functional;

public interface Supplier<T> {
	
	public T get();
}
