/*
 * Defines the generate-and-build command as a serializable parameter object whose result type is
 * GBResponseImpl. Two class-level Requires annotations, one from this package and one from the
 * node manager package, attach the generation-and-build and deploy-content roles it needs.
 */
package com.sap.it.gb.commands;

import com.sap.it.commons.command.Command;
import com.sap.it.commons.lang.annotation.Description;
import com.sap.it.gb.commands.response.GBResponseImpl;
import com.sap.it.gb.commands.security.GBPermissions;
import com.sap.it.gb.commands.security.Requires;
import com.sap.it.nm.commands.security.NodeManagerPermissions;

import java.io.Serializable;

@Requires(GBPermissions.GenerationAndBuildContent)
@com.sap.it.nm.commands.security.Requires(NodeManagerPermissions.DeployContent)
@Description("Generate and build one or more Integration projects followed by deployment of their generated OSGi bundles")
public class GBCommand extends ContentParam implements Command<GBResponseImpl>, Serializable {

	private static final long serialVersionUID = -2414525483386076392L;

	/**
	 * Private no-argument constructor for reflective creation, leaving the tenant id null.
	 */
	@SuppressWarnings("unused")
    private GBCommand() {
        super(null);
    }

    public GBCommand(String tenantId) {
        super(tenantId);
    }
}
