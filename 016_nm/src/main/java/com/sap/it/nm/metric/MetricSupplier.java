/*
 * Declares queries for four kinds of node metrics (deployment, start, components and bundles),
 * each returned as a set for a time range.
 */
package com.sap.it.nm.metric;

import com.sap.it.nm.types.metric.NodeBundlesMetric;
import com.sap.it.nm.types.metric.NodeComponentsMetric;
import com.sap.it.nm.types.metric.NodeDeployMetric;
import com.sap.it.nm.types.metric.NodeStartMetric;

import java.util.Set;

/**
 * Aggregates node deployment and execution metrics
 *
 */
public interface MetricSupplier {

    /**
     * Every query here takes the end of the range first and its start second.
     */
    Set<NodeDeployMetric> getNodeDeployMetrics(long to, long from);

    Set<NodeStartMetric> getNodeStartMetrics(long to, long from);

    Set<NodeComponentsMetric> getNodeComponentsMetrics(long to, long from);

    Set<NodeBundlesMetric> getNodeBundlesMetrics(long to, long from);
}
