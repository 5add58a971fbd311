package com.sap.it.commons.runtime;

/**
 * A holder for node identifier.
 */
public interface NodeIdentificationHolder extends NodeIdentifiable {

	/**
	 * Sets the node identifier for current node.
	 *
	 * @param nodeId
	 *            the node identifier to set
	 */
	void setNodeId(String nodeId);
}
