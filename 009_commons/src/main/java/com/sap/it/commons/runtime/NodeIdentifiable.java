package com.sap.it.commons.runtime;

/**
 * Provider for node identifier.
 *
 */
public interface NodeIdentifiable {

	/**
	 * Returns the node identifier for current node.
	 *
	 * @return the node identifier
	 */
	String getNodeId();
}
