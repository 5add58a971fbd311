package com.sap.it.commons.metrics;

/**
 * Timed counter type of metrics. Is similar to a normal {@link CounterMetricCollector} but only starts measuring the
 * duration after incrementing the counter. This can be used for example for recording the duration of message
 * processing.
 *
 */
public interface TimedCounterMetricCollector {
    /**
     * Increments the counter and measures the time. The time measuring will start right after this method is called and
     * will lead to a cumulative metric with name (metricName) + ".duration".
     */
    void incrementAfterDuration();

    /**
     * Increments the counter and measures the time. The time measuring will start right after this method is called and
     * will lead to a cumulative metric with name (metricName) + ".duration".
     */
    void incrementAfterDurationBy(long value);
}
