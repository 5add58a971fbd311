/*
 * Declares how events, each made of a key and a map of data, are sent within the overlay, either
 * published to a cluster partition or propagated to targets.
 */
package com.sap.it.nm.event;

import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.node.ClusterPartition;

import java.util.Map;
import java.util.Set;

/**
 * Intra-overlay event publisher
 */
public interface ClusterEventPublisher {
    void publish(String eventKey, Map<String, Object> eventData, ClusterPartition cluster);

    /**
     * Unlike the other calls, this one addresses its targets by a node type.
     */
    void propagateToAny(String eventKey, Map<String, Object> eventData, NodeType clusterType);

    void propagate(String eventKey, Map<String, Object> eventData, Set<String> nodeIds);

    void propagate(String eventKey, Map<String, Object> eventData, ClusterPartition cluster);
}
