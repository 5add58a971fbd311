/*
 * Callback that takes one value and returns nothing; Sequence.forEach passes each element to it.
 */
package com.sap.it.nm.types.functional;

public interface Consumer<T> {
	
	public void accept(T t);
}
