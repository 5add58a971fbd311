/*
 * Options for importing a certificate, given as bytes, under an alias. State and null checks sit
 * in ImportEntryOptions. The shorter constructors fill in owner, keystore or flags and delegate to
 * the six-argument one.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

public final class CertificateImportOptions extends ImportEntryOptions {

    @SuppressWarnings("unused")
    private CertificateImportOptions() {
        super();
    }

    public CertificateImportOptions(final String alias, final byte[] certificate, final Owner owner, final String keystoreName, final boolean fingerprintVerified,
            final boolean returnKeystoreEntries) {
        // Flags are reordered for the superclass, which expects returnKeystoreEntries before
        // fingerprintVerified.
        super(owner, keystoreName, alias, certificate, returnKeystoreEntries, fingerprintVerified);
    }

    public CertificateImportOptions(final String alias, final byte[] certificate, final boolean fingerprintVerified, final boolean returnKeystoreEntries) {
        // Uses Owner.SuperAdmin and the "system" keystore; both flags stay caller-chosen.
        this(alias, certificate, Owner.SuperAdmin, "system", fingerprintVerified, returnKeystoreEntries);
    }

    public CertificateImportOptions(final String alias, final byte[] certificateChain, final Owner owner, final String keystoreName) {
        // The bytes are stored as the same resource whatever the parameter is called; both flags
        // become false.
        this(alias, certificateChain, owner, keystoreName, false, false);
    }

    @Override
    public String toString() {
        return "CertificateImportOptions [alias=" + truncate(getAlias()) + ", owner=" + getOwner() + ", fingerprintVerified=" + isFingerprintVerified()
                + ", returnKeystoreEntries=" + isReturnKeystoreEntries() + ", keystoreName=" + truncate(getKeystoreName()) + "]";
    }

}
