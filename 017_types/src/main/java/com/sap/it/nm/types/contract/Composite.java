package com.sap.it.nm.types.contract;

import java.util.Set;

/**
 * Designates interface to denote objects grouping units.
 * 
 * @param <T>
 *            added as formal for typing the grouped units
 */
public interface Composite<T extends Unit> {
	
	/**
	 * returns the units directly grouped in this composite.
	 */
	Set<T> getUnits();

}
