package com.sap.it.nm.agent;

import com.sap.it.nm.node.NodeLocal;

/**
 * Marker interface for the local node. The local overlay administers the node
 * to which this agent belongs to
 */
public interface NodeAgent extends NodeLocal {

}
