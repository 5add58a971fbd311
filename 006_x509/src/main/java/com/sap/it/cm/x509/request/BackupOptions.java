/*
 * Backup request options: owner and keystore via OwnerOptions, plus whether keystore entries are
 * returned. The one-argument constructor uses Owner.SuperAdmin and the "system" keystore.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import javax.xml.bind.annotation.XmlElement;

/**
 * Options for backup
 * 
 */
public final class BackupOptions extends OwnerOptions {

    @XmlElement
    private final boolean returnKeystoreEntries;

    @SuppressWarnings("unused")
    private BackupOptions() {
        this.returnKeystoreEntries = false;
    }

    public BackupOptions(final Owner owner, final String keystoreName, final boolean returnKeystoreEntries) {
        super(owner, keystoreName);
        this.returnKeystoreEntries = returnKeystoreEntries;
    }

    public BackupOptions(final boolean returnKeystoreEntries) {
        this(Owner.SuperAdmin, "system", returnKeystoreEntries);
    }

    public boolean isReturnKeystoreEntries() {
        return returnKeystoreEntries;
    }

    @Override
    public String toString() {
        // Only owner and the flag are printed; the keystore name is left out.
        return "BackupOptions [owner=" + getOwner() + ", returnKeystoreEntries=" + returnKeystoreEntries + "]";
    }

}
