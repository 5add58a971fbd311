/*
 * Yes-or-no test on one value; Sequence.filter skips elements for which it returns false.
 */
package com.sap.it.nm.types.functional;

public interface Predicate<T> {

	public boolean test(T t);
}
