/*
 * Contract for objects that can report their NodeCoordinate.
 */
package com.sap.it.nm.types.contract;

import com.sap.it.nm.types.node.NodeCoordinate;

public interface KnowsNodeCoordinate {
	
	NodeCoordinate getNodeCoordinate();

}
