/*
 * Implements every factory of MetricsCollectorProvider with collectors whose methods discard their
 * input, so metric-recording code runs unchanged when nothing should be recorded. Each obtain
 * method ignores its metric and tenant names and builds a new anonymous collector on every call,
 * so two calls never return the same object. No state is kept or shared between collectors.
 */
package com.sap.it.commons.metrics;

/**
 * Metrics collector provider which does nothing.
 * Use in tests or in situations where metrics collection is not necessary.
 *
 */
public class NoOpMetricsCollectorProvider implements MetricsCollectorProvider {

    @Override
    public String getTenantName() {
        // Returns null rather than a tenant name, so callers that use the name must cope with
        // null.
        return null;
    }

    @Override
    public CounterMetricCollector obtainCounterMetricForCurrentTenant(String metricName) {
        // A fresh collector per call; incrementBy accepts any value, including zero or negative
        // ones, and records nothing.
        return new CounterMetricCollector() {

            @Override
            public void incrementBy(long value) {
                // empty
            }

            @Override
            public void increment() {
                // empty
            }
        };
    }

    @Override
    public CounterMetricCollector obtainCounterMetric(String metricName) {
        // As in the current-tenant variant, metricName is ignored and no tenant is resolved.
        return new CounterMetricCollector() {

            @Override
            public void incrementBy(long value) {
                // empty
            }

            @Override
            public void increment() {
                // empty
            }
        };
    }
    
	@Override
    public CounterMetricCollector obtainCounterMetricForTenant(String metricName, String tenantName) {
        // Both metricName and tenantName are ignored, so null or unknown names are accepted
        // without effect.
        return new CounterMetricCollector() {

            @Override
            public void incrementBy(long value) {
                // empty
            }

            @Override
            public void increment() {
                // empty
            }
        };
    }

    @Override
    public TimerMetricCollector obtainTimerMetricForCurrentTenant(String metricName) {
        // measureDuration keeps no start time, so calling it any number of times, in any order,
        // has no effect.
        return new TimerMetricCollector() {
            @Override
            public void measureDuration() {
                // empty
            }
        };
    }

    @Override
    public TimerMetricCollector obtainTimerMetric(String metricName) {
        return new TimerMetricCollector() {
            @Override
            public void measureDuration() {
                // empty
            }
        };
    }
    
    @Override
    public TimerMetricCollector obtainTimerMetricForTenant(String metricName, String tenantName) {
        return new TimerMetricCollector() {
            @Override
            public void measureDuration() {
                // empty
            }
        };
    }

    /**
     * Neither the counter nor the ".duration" timing described by the interface is produced;
     * nothing is started or measured.
     */
    @Override
    public TimedCounterMetricCollector obtainTimedCounterMetricForCurrentTenant(String metricName) {
        return new TimedCounterMetricCollector() {
            @Override
            public void incrementAfterDurationBy(long value) {
                // empty
            }

            @Override
            public void incrementAfterDuration() {
                // empty
            }
        };
    }

    @Override
    public TimedCounterMetricCollector obtainTimedCounterMetric(String metricName) {
        return new TimedCounterMetricCollector() {
            @Override
            public void incrementAfterDurationBy(long value) {
                // empty
            }

            @Override
            public void incrementAfterDuration() {
                // empty
            }
        };
    }
    
	@Override
    public TimedCounterMetricCollector obtainTimedCounterMetricForTenant(String metricName, String tenantName) {
        // Like the other timed counters, any tenantName, null included, yields a new collector
        // that records nothing.
        return new TimedCounterMetricCollector() {
            @Override
            public void incrementAfterDurationBy(long value) {
                // empty
            }

            @Override
            public void incrementAfterDuration() {
                // empty
            }
        };
    }

    @Override
    public GaugeMetricCollector obtainGaugeMetricForCurrentTenant(String metricName) {
        // setValue drops the value, so the gauge holds no state to read back.
        return new GaugeMetricCollector() {
            @Override
            public void setValue(long currentValue) {
                // empty
            }
        };
    }

    @Override
    public GaugeMetricCollector obtainGaugeMetric(String metricName) {
        return new GaugeMetricCollector() {
            @Override
            public void setValue(long currentValue) {
                // empty
            }
        };
    }
    
	@Override
    public GaugeMetricCollector obtainGaugeMetricForTenant(String metricName, String tenantName) {
        // Like the other gauges, any metricName and tenantName yield a new gauge that drops every
        // value.
        return new GaugeMetricCollector() {
            @Override
            public void setValue(long currentValue) {
                // empty
            }
        };
    }
}
