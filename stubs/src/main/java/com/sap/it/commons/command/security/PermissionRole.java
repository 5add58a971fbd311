package com.sap.it.commons.command.security;

/**
 * Stand-in for the command framework's permission role (a host piece, not here).
 */
public interface PermissionRole {

	String getRoleName();
}
