/*
 * Options naming the alias whose certificate is exported, with owner and keystore. The
 * two-argument constructor fixes the owner to Owner.SuperAdmin but needs an explicit keystore
 * name.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

public final class CertificateExportOptions extends AliasOptions {

    @SuppressWarnings("unused")
    private CertificateExportOptions() {
        super();
    }

    public CertificateExportOptions(final String alias, final Owner owner, final String keystoreName) {
        super(owner, keystoreName, alias);
    }

    public CertificateExportOptions(final String alias, final String keystoreName) {
        this(alias, Owner.SuperAdmin, keystoreName);
    }

    @Override
    public String toString() {
        return "CertificateExportOptions [alias=" + truncate(getAlias()) + ", owner=" + getOwner() + ", keystoreName= " + getKeystoreName() + "]";
    }

}
