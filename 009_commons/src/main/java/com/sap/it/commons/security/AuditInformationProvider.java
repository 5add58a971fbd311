package com.sap.it.commons.security;

/**
 * Data-bearer pass to the Audit Report Interface
 * for supplying of additional information needed by the Audit Report Interface.
 */
public interface AuditInformationProvider {
	/**
	 * May return null; callers of the thread-local lookup get that null passed through.
	 */
	public AuditInformation getAuditInformation();
}
