/*
 * Options for deleting one entry by alias; all state lives in ChangeEntryOptions and its parents.
 * The two-argument constructor uses "system" and Owner.SuperAdmin.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

/**
 * Options for deletion of a single keystore entry
 * 
 */
public final class DeleteSingleEntryOptions extends ChangeEntryOptions {

    @SuppressWarnings("unused")
    private DeleteSingleEntryOptions() {
        super();
    }

    /**
     * Keystore name comes first here, though the superclass takes owner first.
     */
    public DeleteSingleEntryOptions(final String keystoreName, final Owner owner, final String alias, final boolean returnKeystoreEntries) {
        super(owner, keystoreName, alias, returnKeystoreEntries);
    }

    public DeleteSingleEntryOptions(final String alias, final boolean returnKeystoreEntries) {
        this("system", Owner.SuperAdmin, alias, returnKeystoreEntries);
    }

    @Override
    public String toString() {
        return "DeleteSingleEntryOptions [keystoreName=" + truncate(getKeystoreName()) + ", owner=" + getOwner() + ", alias=" + truncate(getAlias())
                + ", returnKeystoreEntries=" + isReturnKeystoreEntries() + "]";
    }

}
