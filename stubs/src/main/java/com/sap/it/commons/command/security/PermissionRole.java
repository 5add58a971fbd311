// Stand-in for the command framework's permission role (a host piece, not here).
package com.sap.it.commons.command.security;

public interface PermissionRole {

	String getRoleName();
}
