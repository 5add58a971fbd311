package com.sap.it.commons.metrics;

/**
 * Provides different types of metrics collectors.
 *
 */
public interface MetricsCollectorProvider {
    /**
     * Returns name of the tenant for which metrics would be collected.
     */
    String getTenantName();

    /**
     * Creates for the current tenant a counter metric collector with the provided metricName.
     */
    CounterMetricCollector obtainCounterMetricForCurrentTenant(String metricName);
    
    /**
     * Creates for the provided tenant a counter metric collector with the provided metricName.
     */
    CounterMetricCollector obtainCounterMetricForTenant(String metricName, String tenantName);

    /**
     * Creates a counter metric collector with the provided metricName without associating it with any particular tenant.
     */
    CounterMetricCollector obtainCounterMetric(String metricName);
    
    /**
     * Creates for the current tenant a timer metric collector with the provided metricName.
     */
    TimerMetricCollector obtainTimerMetricForCurrentTenant(String metricName);
    
    /**
     * Creates for the provided tenant a timer metric collector with the provided metricName.
     */
    TimerMetricCollector obtainTimerMetricForTenant(String metricName, String tenantName);

    /**
     * Creates a timer metric collector with the provided metricName without associating to any particular tenant.
     */
    TimerMetricCollector obtainTimerMetric(String metricName);

    /**
     * Creates for the current tenant a timed counter metric collector with the provided metricName.
     *
     * <p>
     * A timed counter metric is like a {@link #obtainTimerMetricForCurrentTenant(String) timer metric} but only starts
     * measuring the duration after incrementing the counter. This can be used for example for recording the duration of
     * message processing. There would be a message counter which is always "current" and a duration, which is recorded
     * once per message.
     * </p>
     */
    TimedCounterMetricCollector obtainTimedCounterMetricForCurrentTenant(String metricName);

    /**
     * Creates for the provided tenant a timed counter metric collector with the provided metricName.
     *
     * <p>
     * A timed counter metric is like a {@link #obtainTimerMetricForTenant(String, String) timer metric} but only
     * starts measuring the duration after incrementing the counter. This can be used for example for recording the
     * duration of message processing. There would be a message counter which is always "current" and a duration, which
     * is recorded once per message.
     * </p>
     */
    TimedCounterMetricCollector obtainTimedCounterMetricForTenant(String metricName, String tenantName);

    /**
     * Creates a timed counter metric collector with the provided metricName without associating to any particular
     * tenant.
     *
     * <p>
     * A timed counter metric is like a {@link #obtainTimerMetric(String) timer metric} but only starts measuring the
     * duration after incrementing the counter. This can be used for example for recording the duration of message
     * processing. There would be a message counter which is always "current" and a duration, which is recorded once per
     * message.
     * </p>
     */
    TimedCounterMetricCollector obtainTimedCounterMetric(String metricName);

    /**
     * Creates for the current tenant a gauge metric collector with the provided metricName.
     */
    GaugeMetricCollector obtainGaugeMetricForCurrentTenant(String metricName);

    /**
     * Creates for the provided tenant a gauge metric collector with the provided metricName.
     */
    GaugeMetricCollector obtainGaugeMetricForTenant(String metricName, String tenantName);

    /**
     * Creates a gauge metric collector with the provided metricName without associating to any particular tenant.
     */
    GaugeMetricCollector obtainGaugeMetric(String metricName);
}
