/*
 * Options for deleting several keystore entries at once, chosen by owner and keystore. The request
 * is either a bounded alias set or deleteAll with an empty set. The five-argument constructor
 * validates the set before keeping an unmodifiable view. The two-argument constructor uses
 * "system", Owner.SuperAdmin and deleteAll=false.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import java.util.Collections;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;

/**
 * Options for deletion of keystore entries
 * 
 */
public final class DeleteOptions extends OwnerOptions {
    @XmlElement
    private final boolean returnKeystoreEntries;
    @XmlElement
    private final Set<String> aliases;
    @XmlElement
    private final boolean deleteAll;

    /**
     * JAXB no-argument path; aliases is null here, although the public constructors never allow
     * that.
     */
    @SuppressWarnings("unused")
    private DeleteOptions() {
        this.returnKeystoreEntries = false;
        this.aliases = null;
        this.deleteAll = false;
    }

    public DeleteOptions(final String keystoreName, final Owner owner, final Set<String> aliases, final boolean deleteAll, final boolean returnKeystoreEntries) {
        super(owner, keystoreName);
        if (aliases == null) {
            throw new IllegalArgumentException("aliases is null");
        }
        // MAXIMUM_ALIASES_SiZE is not declared or imported here, so it comes from a supertype. A
        // set exactly at the limit passes; one more element throws.
        if (aliases.size() > MAXIMUM_ALIASES_SiZE) {
            throw new IllegalArgumentException("alieases size is greater than " + MAXIMUM_ALIASES_SiZE);
        }

        // deleteAll and a non-empty set exclude each other. For example, (true, {}) passes and
        // (true, {"a"}) throws. (false, {}) is accepted and names no entries.
        if (deleteAll && !aliases.isEmpty()) {
            throw new IllegalArgumentException("deleteAll option can only be chosen when the aliases set is empty");
        }

        // Collections.unmodifiableSet wraps rather than copies, so later changes to the caller's
        // set still show through getAliases. Callers of getAliases cannot modify it.
        this.aliases = Collections.unmodifiableSet(aliases);
        this.returnKeystoreEntries = returnKeystoreEntries;
        this.deleteAll = deleteAll;
    }

    public DeleteOptions(final Set<String> aliases, final boolean returnKeystoreEntries) {
        this("system", Owner.SuperAdmin, aliases, false, returnKeystoreEntries);
    }

    public boolean isReturnKeystoreEntries() {
        return returnKeystoreEntries;
    }

    public Set<String> getAliases() {
        return aliases;
    }

    public boolean isDeleteAll() {
        return deleteAll;
    }

    @Override
    public String toString() {
        return "DeleteOptions [keystoreName=" + truncate(getKeystoreName()) + ", owner=" + getOwner() + "returnKeystoreEntries=" + returnKeystoreEntries + ", aliases="
                + truncateCollection(aliases) + ", deleteAll=" + deleteAll + "]";
    }

}
