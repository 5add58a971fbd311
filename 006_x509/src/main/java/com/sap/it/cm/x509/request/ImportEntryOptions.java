/*
 * Abstract base for imports carrying a byte payload and a fingerprintVerified flag, on top of the
 * alias and returnKeystoreEntries flag. The certificate and chain options pass their bytes in as
 * resource.
 */
package com.sap.it.cm.x509.request;

import com.sap.it.cm.x509.constants.Owner;

import javax.xml.bind.annotation.XmlElement;

public abstract class ImportEntryOptions extends ChangeEntryOptions {
    @XmlElement
    private final byte[] resource;
    @XmlElement
    private final boolean fingerprintVerified;

    /**
     * Package-private no-argument path: resource is null, which the public constructor forbids.
     */
    ImportEntryOptions() {
        super();
        this.resource = null;
        this.fingerprintVerified = false;
    }

    public ImportEntryOptions(final Owner owner, final String keyStoreName, final String alias, final byte[] resource, final boolean returnKeystoreEntries,
            final boolean fingerprintVerified) {
        super(owner, keyStoreName, alias, returnKeystoreEntries);
        // Only null is rejected; an empty array passes.
        if (resource == null) {
            throw new IllegalArgumentException("resource is null");
        }
        // The array reference is stored and later returned by getResource as is. Changes made to
        // it after construction show through getResource.
        this.resource = resource;
        this.fingerprintVerified = fingerprintVerified;
    }

    public byte[] getResource() {
        return resource;
    }

    public boolean isFingerprintVerified() {
        return fingerprintVerified;
    }

}
