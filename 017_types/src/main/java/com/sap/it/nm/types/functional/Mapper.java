/*
 * Function from one value to another; Sequence.map applies it to each element as it is iterated.
 */
package com.sap.it.nm.types.functional;

public interface Mapper<T, U> {

	public U map(T t);

}
