// Stand-in for the node manager's permissions (a host piece, not here).
package com.sap.it.nm.commands.security;

import com.sap.it.commons.command.security.PermissionRole;

public enum NodeManagerPermissions implements PermissionRole {
	DeployContent;

	@Override
	public String getRoleName() {
		return "NodeManager." + name();
	}
}
