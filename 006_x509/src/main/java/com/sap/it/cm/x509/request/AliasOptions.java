/*
 * Abstract base that adds one alias to the owner and keystore passed to OwnerOptions; subclasses
 * set it through one of two constructors and read it with getAlias.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import javax.xml.bind.annotation.XmlElement;

public abstract class AliasOptions extends OwnerOptions {
    @XmlElement
    private final String alias;

    AliasOptions() {
        super();
        alias = null;
    }

    public AliasOptions(final Owner owner, final String keystoreName, final String alias) {
        super(owner, keystoreName);
        // Only null is rejected here, so an empty alias passes unless a subclass checks it.
        if (alias == null) {
            throw new IllegalArgumentException("alias is null");
        }
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

}
