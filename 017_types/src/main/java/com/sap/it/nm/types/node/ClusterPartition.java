/*
 * Names for partitions of a cluster, from parents and peers to child nodes.
 */
package com.sap.it.nm.types.node;

public enum ClusterPartition {
	PARENTS, CENTRAL_AND_TENANT_CLUSTER, TENANT_CLUSTER, PEERS, CHILD_NODES, CHILD_MGMT_NODES, TENANT_CLUSTER_BUT_PEERS
}
