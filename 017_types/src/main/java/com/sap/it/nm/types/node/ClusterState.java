/*
 * Cluster states; all four names also appear among the ClusterFlag constants.
 */
package com.sap.it.nm.types.node;

public enum ClusterState {
	UPDATING, UPDATEABLE, UPTODATE, SYNCHRONIZING;
}
