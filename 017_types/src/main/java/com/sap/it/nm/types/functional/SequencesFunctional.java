package com.sap.it.nm.types.functional;

import java.util.Iterator;
import java.util.Set;

/**
 * Some utility functions for {@link Sequence}s of specific element types.
 */
public class SequencesFunctional {

    /**
     * Creates a new sequence of elements obtained by invoking {@code get()} on each element provided
     * by {@code source}.
     * @param source the source iterator holding results
     * @return the sequence of all elements returned by calling {@code get} on {@code source}
     */
    public static <U, T extends Supplier<U>> Sequence<U> collectSupplies(final Iterable<T> source) {
        return collectSupplies(source.iterator());
    }

    /**
     * Each get call happens lazily during iteration of the returned sequence.
     */
    public static <U, T extends Supplier<U>> Sequence<U> collectSupplies(final Iterator<T> source) {
        return Sequence.sequence(source).map(Mappers.<T, U>supplierMapper());
    }

    /**
     * Converts each element of {@code source} to a {@link String} and returns the results as set.
     * @param source the source to convert, cannot be {@code null}
     * @return a set of strings obtained from the objects in {@code source}
     */
    public static <T> Set<String> collectToStrings(final Iterable<T> source) {
        // Equal string forms collapse to one entry; a null element becomes "null".
        return Sequence.sequence(source).map(Mappers.<T, String>toStringMapper()).asSet();
    }

}
