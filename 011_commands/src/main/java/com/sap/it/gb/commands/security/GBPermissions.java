/*
 * Defines the single generate-and-build permission role. getRoleName prefixes the stored name,
 * giving GenerationAndBuild.generationandbuildcontent.
 */
package com.sap.it.gb.commands.security;

import com.sap.it.commons.command.security.PermissionRole;
import com.sap.it.commons.lang.annotation.Description;

public enum GBPermissions implements PermissionRole {
    @Description("Role for Generate and build operation")
    GenerationAndBuildContent("generationandbuildcontent");

    private String roleName;

    GBPermissions(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return "GenerationAndBuild." + roleName;
    }

	@Override
	public String toString() {
		// super.toString gives the constant name, so this prints GBPermissions [name=
		// GenerationAndBuildContent, roleName= generationandbuildcontent].
		return "GBPermissions [name= " + super.toString() + ", roleName= " + roleName + "]";
	}
    
    
}
