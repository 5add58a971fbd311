/*
 * Contract for objects that report a NodeType, read by ContractUtil, Mappers and
 * PredicatesContract.
 */
package com.sap.it.nm.types.contract;

import com.sap.it.nm.types.NodeType;

public interface NodeTyped {

	NodeType getNodeType();

}
