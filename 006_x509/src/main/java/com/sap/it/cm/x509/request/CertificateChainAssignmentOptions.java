/*
 * Options for assigning a certificate chain, given as bytes, to an alias. All state and checks
 * live in ImportEntryOptions. Each convenience constructor delegates to the six-argument one and
 * differs only in its defaults.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

public final class CertificateChainAssignmentOptions extends ImportEntryOptions {

    @SuppressWarnings("unused")
    private CertificateChainAssignmentOptions() {
        super();
    }

    /**
     * The last two flags are swapped on the way up, because the superclass takes
     * returnKeystoreEntries before fingerprintVerified. Passing them in this constructor's order
     * would silently exchange the two booleans.
     */
    public CertificateChainAssignmentOptions(final String alias, final byte[] certificateChain, final Owner owner, final String keystoreName, final boolean fingerprintVerified,
            final boolean returnKeystoreEntries) {
        super(owner, keystoreName, alias, certificateChain, returnKeystoreEntries, fingerprintVerified);
    }

    public CertificateChainAssignmentOptions(final String alias, final byte[] certificateChain, final boolean fingerprintVerified) {
        // Defaults to Owner.SuperAdmin, the "system" keystore, and returnKeystoreEntries=true.
        this(alias, certificateChain, Owner.SuperAdmin, "system", fingerprintVerified, true);
    }

    public CertificateChainAssignmentOptions(final String alias, final byte[] certificateChain, final Owner owner, final String keystoreName) {
        // Both flags default to false.
        this(alias, certificateChain, owner, keystoreName, false, false);
    }

    @Override
    public String toString() {
        return "CertificateChainAssignmentOptions [alias=" + truncate(getAlias()) + ", owner=" + getOwner() + ", keystoreName=" + truncate(getKeystoreName())
                + ", fingerprintVerified=" + isFingerprintVerified() + ", returnKeystoreEntries=" + isReturnKeystoreEntries() + "]";
    }

}
