package com.sap.it.commons.security;

import com.sap.it.commons.lang.Checks;

/**
 * An auxiliary class for retrieving the current Audit information of the current thread
 * The class provides a thread-local provider for AuditInformation objects,
 * which can be used if Audit Information injection is not possible for some reason,
 * e.g. factory classes in Core may not use Injection.
 *
 * @deprecated
 */
@Deprecated
public class AuditInformationTools {

	private AuditInformationTools() {
	}

	/**
	 * One provider per thread; it stays until removed, so pooled threads keep it across tasks
	 * unless callers remove it.
	 */
	private static final ThreadLocal<AuditInformationProvider> AUDIT_INFORMATION_PROVIDER = new ThreadLocal<>();

	/**
	 * Set the Audit Information Provider for the current thread.
	 *
	 * @param auditInformationProvider
	 *            a non-null instance of AuditInformationProvider
	 * @return true if the provider was successfully set, false if a provider was already set
	 *         for the current thread.
	 * @deprecated
	 */
	@Deprecated
	public static synchronized boolean setAuditInformationProvider(final AuditInformationProvider auditInformationProvider) {

		Checks.nonNull(auditInformationProvider, "auditInformationProvider must not be null.");
		AuditInformationProvider current = AUDIT_INFORMATION_PROVIDER.get();
		// An existing provider is never overwritten; the first one set wins until removed.
		if(current != null) {
			return false;
		}
		AUDIT_INFORMATION_PROVIDER.set(auditInformationProvider);
		return true;
	}

	/**
	 * Remove the Audit Information Provider.
	 * Removes the provider only if both given provider and set provider are the same instance.
	 *
	 * @param auditInformationProvider
	 *            the AuditInformationProvider instance to remove.
	 * @return true if the provider was successfully removed, false if the given instance
	 *         differs from the instance set for the current thread.
	 * @deprecated
	 */
	@Deprecated
	public static synchronized boolean removeAuditInformationProvider(final AuditInformationProvider auditInformationProvider) {

		Checks.nonNull(auditInformationProvider, "auditInformationProvider must not be null.");
		AuditInformationProvider current = AUDIT_INFORMATION_PROVIDER.get();
		// Identity check, not equals, so only the exact instance that was set can remove it.
		if(current != auditInformationProvider) {
			return false;
		}
		// Clears the slot so a later set on this thread succeeds.
		AUDIT_INFORMATION_PROVIDER.set(null);
		return true;
	}

	/**
	 * Returns the current set AuditInformation from the set  AuditInformationProvider.
	 * It is encouraged to preferably use AUDIT using injection or parameter pass or other mechanisms.
	 *
	 * @return the AuditInformation set by the current set AuditInformationProvider.
	 *          Null if the no provider set, or if the current set provider's getAuditInformation() method
	 *          returns null.
	 * @deprecated
	 */
	@Deprecated
	public static AuditInformation getCurrentAuditInformation() {
		final AuditInformationProvider current = AUDIT_INFORMATION_PROVIDER.get();
		return (current != null ?
				current.getAuditInformation() : null);
	}

}
