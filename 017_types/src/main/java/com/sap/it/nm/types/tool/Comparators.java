/*
 * Holds one shared comparator of Identifiable by id; it keeps no state, so one instance serves
 * every sort.
 */
package com.sap.it.nm.types.tool;

import com.sap.it.nm.types.Identifiable;

import java.util.Comparator;

public class Comparators {

	/**
	 * Orders by id; a null id comes first.
	 */
	public static final Comparator<Identifiable> ID_COMPARATOR = new Comparator<Identifiable>() {
		@Override
		public int compare(Identifiable o1, Identifiable o2) {
			// Ids compare as strings, so "10" sorts before "9"; a null Identifiable throws.
			return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(o1.getId(), o2.getId());
		}
	};
}
