/*
 * Options for renaming a keystore entry: the superclass alias is the old alias, and newAlias is
 * the target. The six-argument constructor lets the caller pick owner and keystore and checks the
 * two return flags. The three-argument constructor targets Owner.SuperAdmin and the "system"
 * keystore and never asks for the renamed entry.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import javax.xml.bind.annotation.XmlElement;

public final class AliasRenameOptions extends ChangeEntryOptions {
    @XmlElement
    private final String newAlias;
    @XmlElement
    private final boolean returnRenamedKeystoreEntry;

    /**
     * No-argument constructor for JAXB, which calls it reflectively; hence the unused warning.
     * newAlias is null and the flag is false.
     */
    @SuppressWarnings("unused")
    private AliasRenameOptions() {
        this.newAlias = null;
        this.returnRenamedKeystoreEntry = false;
    }

    public AliasRenameOptions(final Owner owner, final String keystoreName, final String oldAlias, final String newAlias, final boolean returnKeystoreEntries,
            final boolean returnRenamedKeystoreEntry) {
        super(owner, keystoreName, oldAlias, returnKeystoreEntries);
        // newAlias is not checked for null or emptiness, unlike the old alias.
        this.newAlias = newAlias;
        this.returnRenamedKeystoreEntry = returnRenamedKeystoreEntry;
        // The renamed entry can only be returned alongside the entries. With
        // returnKeystoreEntries=false and returnRenamedKeystoreEntry=true it throws; true/false
        // and true/true are accepted.
        if (this.returnRenamedKeystoreEntry && !returnKeystoreEntries) {
            throw new IllegalArgumentException("If returnRenamedKeystoreEntry is true then also returnKeystoreEntries must be true");
        }
    }

    public AliasRenameOptions(final String oldAlias, final String newAlias, final boolean returnKeystoreEntries) {
        super(Owner.SuperAdmin, "system", oldAlias, returnKeystoreEntries);
        this.newAlias = newAlias;
        this.returnRenamedKeystoreEntry = false;
    }

    public String getNewAlias() {
        return newAlias;
    }

    public boolean isReturnRenamedKeystoreEntry() {
        return returnRenamedKeystoreEntry;
    }

    @Override
    public String toString() {
        return "AliasRenameOptions [oldAlias=" + truncate(getAlias()) + ", newAlias=" + truncate(newAlias) + ", isReturnKeystoreEntries()=" + isReturnKeystoreEntries()
                + ", returnRenamedKeystoreEntry=" + isReturnRenamedKeystoreEntry() + ", getOwner()=" + getOwner() + ", keystoreName= " + getKeystoreName() + "]";
    }

}
