/*
 * Per-request holder that doFilter fills with either the endpoint's role name or its allowed
 * subject and issuer pairs before calling the matching check, leaving the other field null.
 */
package com.sap.it.rt.adapter.as4.filter;

import java.util.List;

public class SecurityConfiguration {
	private String roles;
	private List<SubjectAndIssuer> subjectsAndIssuers;
	public String getRoles() {
		return roles;
	}
	public void setRoles(String roles) {
		this.roles = roles;
	}
	public List<SubjectAndIssuer> getSubjectsAndIssuers() {
		return subjectsAndIssuers;
	}
	public void setSubjectsAndIssuers(List<SubjectAndIssuer> subjectsAndIssuers) {
		this.subjectsAndIssuers = subjectsAndIssuers;
	}
}
