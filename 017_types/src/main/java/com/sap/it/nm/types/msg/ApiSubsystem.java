/*
 * Single-constant subsystem for the node manager API, whose name is always "NodeManagerApi".
 */
package com.sap.it.nm.types.msg;

import com.sap.it.commons.layering.Subsystem;

public enum ApiSubsystem implements Subsystem {
	NodeManagerApi;
	@Override
	public String getName() {
		return NodeManagerApi.name();
	}

}
