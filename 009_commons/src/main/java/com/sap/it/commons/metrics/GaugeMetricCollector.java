package com.sap.it.commons.metrics;

/**
 * Represents a gauge metric, which is simply a value which can be set to a specific value. Use e.g. to measure the
 * number of active tasks.
 *
 */
public interface GaugeMetricCollector {
    /**
     * Sets gauge to the provided value.
     */
    void setValue(long currentValue);
}
