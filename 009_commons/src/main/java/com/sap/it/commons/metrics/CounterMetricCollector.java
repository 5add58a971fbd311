package com.sap.it.commons.metrics;

/**
 * Represents a counter metric. This type of metrics can only be incremented.
 *
 */
public interface CounterMetricCollector {
    /**
     * Increments the counter metric by one.
     */
    void increment();

    /**
     * Increments the counter metric by the provided value.
     */
    void incrementBy(long value);
}
