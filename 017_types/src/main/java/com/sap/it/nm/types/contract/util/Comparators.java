/*
 * Shares one stateless comparator that orders Identifiable objects by their ids.
 */
package com.sap.it.nm.types.contract.util;

import com.sap.it.nm.types.contract.Identifiable;

import java.util.Comparator;

public class Comparators {

	private static final Comparator<Identifiable> ID_COMPARATOR = new Comparator<Identifiable>() {
		@Override
		public int compare(Identifiable o1, Identifiable o2) {
			// Ids compare as strings, so "10" sorts before "9"; a null Identifiable, unlike a null
			// id, throws NullPointerException.
			return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(o1.getId(), o2.getId());
		}
	};

	/**
	 * Orders by id; a null id comes first.
	 */
	public static Comparator<Identifiable> idComparator() {
		return ID_COMPARATOR;
	}
}
