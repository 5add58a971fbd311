/*
 * Deprecated set of audit log actions; each constant holds the human-readable name returned by
 * getDisplayName, such as CHANGE giving "Change".
 */
package com.sap.it.commons.security;

/**
 *
 * Specification of actions for the Audit log
 *
 *
 * @deprecated
 */
@Deprecated
public enum AuditAction {

	CREATE("Create"), CHANGE("Change"), DELETE("Delete"), READ("Read"), START("Start"), STOP("Stop"), END("End"), RESTART(
			"Restart"), DEPLOY("Deploy"), UNDEPLOY("Undeploy"), ACTIVATE("Activate"), DEACTIVATE("Deactivate");

	/**
	 * Set only in the constructor and never reassigned.
	 */
	private String displayName;

	@SuppressWarnings("PMD.UseLanguageConstant")
	private AuditAction(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
