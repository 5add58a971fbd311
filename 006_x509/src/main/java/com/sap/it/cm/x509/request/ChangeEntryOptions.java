/*
 * Abstract base that adds the returnKeystoreEntries flag to an alias-based request.
 * ImportEntryOptions, ActivationOptions, AliasRenameOptions and DeleteSingleEntryOptions extend
 * it.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import javax.xml.bind.annotation.XmlElement;

public abstract class ChangeEntryOptions extends AliasOptions {
    @XmlElement
    private final boolean returnKeystoreEntries;

    /**
     * Package-private no-argument path: alias is null and the flag is false.
     */
    ChangeEntryOptions() {
        super();
        this.returnKeystoreEntries = false;
    }

    public ChangeEntryOptions(final Owner owner, final String keyStoreName, final String alias, final boolean returnKeystoreEntries) {
        super(owner, keyStoreName, alias);
        this.returnKeystoreEntries = returnKeystoreEntries;
    }

    public boolean isReturnKeystoreEntries() {
        return returnKeystoreEntries;
    }

}
