/*
 * Declares the audit logging contract, with one call for each kind of audited access, each taking
 * AuditInformation records.
 */
package com.sap.it.nm.audit;

import com.sap.it.commons.security.AuditInformation;

/**
 * Performs auditing
 * 
 */
public interface AuditLogger {
	void logInfo(AuditInformation auditInfo);

	void logRead(AuditInformation auditInfo);

	/**
	 * A change takes both the old and the new audit information.
	 */
	void logChange(AuditInformation oldAuditInfo, AuditInformation newAuditInfo);

	void logCreate(AuditInformation auditInfo);

	void logDelete(AuditInformation auditInfo);
}
