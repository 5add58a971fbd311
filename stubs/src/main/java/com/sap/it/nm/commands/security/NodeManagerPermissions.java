package com.sap.it.nm.commands.security;

import com.sap.it.commons.command.security.PermissionRole;

/**
 * Stand-in for the node manager's permissions (a host piece, not here).
 */
public enum NodeManagerPermissions implements PermissionRole {
	DeployContent;

	@Override
	public String getRoleName() {
		return "NodeManager." + name();
	}
}
