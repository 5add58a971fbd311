/*
 * Audit information provider that also accepts its information through a setter.
 */
package com.sap.it.commons.security;

public interface AuditInformationHolder extends AuditInformationProvider {

	void setAuditInformation(AuditInformation auditInformation);

}
