/*
 * Request options for an activation on one alias. Both public constructors set the owner to
 * Owner.Admin. The keystore is "KeyRenewal" unless a name is given.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

public final class ActivationOptions extends ChangeEntryOptions {

    /**
     * Package-private no-argument path: it runs the superclass no-argument constructors, so alias
     * is null and no alias check applies.
     */
    ActivationOptions() {
        super();
    }

    public ActivationOptions(final String alias, final boolean returnKeystoreEntries) {
        super(Owner.Admin, "KeyRenewal", alias, returnKeystoreEntries);
    }

    public ActivationOptions(final String keystoreName, final String alias, final boolean returnKeystoreEntries) {
        super(Owner.Admin, keystoreName, alias, returnKeystoreEntries);
    }
    
    @Override
    public String toString() {
        return String.format("ActivationOptions [keystore=%s, isReturnKeystoreEntries()=%s, getAlias()=%s, getOwner()=%s]", getKeystoreName(), isReturnKeystoreEntries(),
                truncate(getAlias()), getOwner());
    }

}
