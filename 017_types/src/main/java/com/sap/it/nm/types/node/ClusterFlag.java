/*
 * Flags a cluster can carry; three of them are deprecated.
 */
package com.sap.it.nm.types.node;

public enum ClusterFlag {
	UPDATING, UPDATEABLE, @Deprecated UPTODATE, @Deprecated SYNCHRONIZED, @Deprecated NOT_SYNCHRONIZED, LANDSCAPE_IN_MAINTAINANCE, SYNCHRONIZING;
}
