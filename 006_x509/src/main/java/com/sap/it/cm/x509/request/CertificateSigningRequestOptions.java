/*
 * Options for a certificate signing request on one alias. On top of the superclass null check, the
 * alias must be non-empty. The one-argument constructor uses Owner.SuperAdmin and "system".
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

public final class CertificateSigningRequestOptions extends AliasOptions {

    @SuppressWarnings("unused")
    private CertificateSigningRequestOptions() {
        super();
    }

    public CertificateSigningRequestOptions(final Owner owner, final String keystoreName, final String alias) {
        super(owner, keystoreName, alias);
        // AliasOptions has already rejected null, so isEmpty is safe to call. For example, ""
        // throws but " " passes.
        if (getAlias().isEmpty()) {
            throw new IllegalArgumentException("alias is empty");
        }
    }

    public CertificateSigningRequestOptions(final String alias) {
        this(Owner.SuperAdmin, "system", alias);
    }

    @Override
    public String toString() {
        return "CertificateSigningRequestOptions [alias=" + getAlias() + ", owner=" + getOwner() + ", keystoreName= " + getKeystoreName() + "]";
    }

}
