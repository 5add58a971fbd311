/*
 * Parts of the node manager API subsystem used to categorise messages; each part reports its
 * constant name and belongs to ApiSubsystem.NodeManagerApi.
 */
package com.sap.it.nm.types.msg;

import com.sap.it.commons.layering.Subsystem;
import com.sap.it.commons.layering.SubsystemPart;

public enum ApiSubsystemPart implements SubsystemPart {
	
	GENERAL,
	CONTENT_STORE,
	NODE_LIFECYCLE,
	COMPONENT_RESTART,
	TENANT_ONBOARDING,
	AUTHORIZATION;

	@Override
	public String getName() {
		return name();
	}

	@Override
	public Subsystem getSubsystem() {
		return ApiSubsystem.NodeManagerApi;
	}

	
}
