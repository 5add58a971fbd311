/*
 * Options holding a keystore name, via Options, and an alias, with no owner, unlike the
 * alias-based classes that extend OwnerOptions.
 */
package com.sap.it.cm.x509.request;

import javax.xml.bind.annotation.XmlElement;

public final class ChainRequestOptions extends Options {
    @XmlElement
    private final String alias;

    @SuppressWarnings("unused")
    private ChainRequestOptions() {
        super();
        this.alias = null;
    }

    public ChainRequestOptions(final String keystoreName, final String alias) {
        super(keystoreName);
        // Only null is rejected; an empty alias is accepted.
        if (alias == null) {
            throw new IllegalArgumentException("alias is null");
        }
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "ChainRequestOptions [keystoreName=" + truncate(getKeystoreName()) + ", alias=" + truncate(alias) + "]";
    }

}
