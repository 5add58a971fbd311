/*
 * Options naming the alias whose certificate chain is exported, with owner and keystore. The
 * two-argument constructor fixes the owner to Owner.SuperAdmin but still needs a keystore name.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

public final class CertificateChainExportOptions extends AliasOptions {

    @SuppressWarnings("unused")
    private CertificateChainExportOptions() {
        super();
    }

    /**
     * Alias comes first here, while the superclass order is owner, keystore, alias.
     */
    public CertificateChainExportOptions(final String alias, final Owner owner, final String keystoreName) {
        super(owner, keystoreName, alias);
    }

    public CertificateChainExportOptions(final String alias, final String keystoreName) {
        this(alias, Owner.SuperAdmin, keystoreName);
    }

    @Override
    public String toString() {
        return "CertificateChainExportOptions [alias=" + truncate(getAlias()) + ", owner=" + getOwner() + ", keystoreName= " + getKeystoreName() + "]";
    }

}
