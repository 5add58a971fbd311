package com.sap.it.commons.metrics;

/**
 * Represents a metric for measuring a duration. Collects cumulative duration and execution count. If provided metricName
 * was "metric", the following metrics will be updated:
 * <ul>
 * <li>metric.duration - total duration</li>
 * <li>metric.executions - total executions</li>
 * </ul>
 *
 */
public interface TimerMetricCollector {
    /**
     * Records the measured duration.
     */
    void measureDuration();
}
