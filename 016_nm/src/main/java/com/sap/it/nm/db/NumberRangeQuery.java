package com.sap.it.nm.db;

/**
 * 
 * Component that provides increasing number values for a given name/key
 * 
 */
public interface NumberRangeQuery {
    /**
     * Each name keeps its own counter; values for one name only increase.
     */
    long incrementAndGet(String name);

    /**
     * Reads the counter without advancing it.
     */
    long getCurrentValue(String name);

    String incrementAndGetAsString(String name);

    String getCurrentValueAsString(String name);

    /**
     * Returns the value before the increment, unlike incrementAndGet, which returns the value
     * after it.
     */
    long getAndIncrement(String name);

    String getAndIncrementAsString(String name);
}
