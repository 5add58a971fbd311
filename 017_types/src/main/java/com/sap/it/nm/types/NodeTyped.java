/*
 * Contract for objects that report their NodeType through getNodeType.
 */
package com.sap.it.nm.types;

public interface NodeTyped {

	public NodeType getNodeType();

}
