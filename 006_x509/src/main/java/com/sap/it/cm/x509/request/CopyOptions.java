/*
 * Options to copy the entry at a source alias to destinationAlias. The keystore is fixed to
 * "KeyRenewal" in the only public constructor, and the source alias is kept as the superclass
 * alias.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import javax.xml.bind.annotation.XmlElement;

/**
 * Options for key copy
 * 
 */
public final class CopyOptions extends AliasOptions {
    @XmlElement
    private final String destinationAlias;

    /**
     * The superclass no-argument constructor runs implicitly, so the source alias is null too.
     */
    @SuppressWarnings("unused")
    private CopyOptions() {
        this.destinationAlias = null;
    }

    public CopyOptions(final Owner owner, final String sourceAlias, final String destinationAlias) {
        super(owner, "KeyRenewal", sourceAlias);
        // destinationAlias gets no null check, unlike the source alias.
        this.destinationAlias = destinationAlias;
    }

    public String getDestinationAlias() {
        return destinationAlias;
    }

    @Override
    public String toString() {
        return String.format("CopyOptions [getAlias()=%s, destinationAlias=%s, getOwner()=%s]", truncate(getAlias()), truncate(destinationAlias), getOwner());
    }

}
