package com.sap.it.cm.x509.response;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Returns a resource (File in the beginning)
 * which is a zip containing its inner keystore format in the attribute <code>resource</code>
 */
@XmlRootElement
public class KeystoreResponse extends Resource {

    // JAXB compatibility
    private KeystoreResponse() {
        // Exists only for JAXB; it leaves the resource null.
        super();
    }

    /**
     * Overrides the {@link Resource#Resource(byte[])} and represents a
     * keystore
     * @param resource The keystore, as byte array
     */
    public KeystoreResponse(byte[] resource) {
        // The keystore bytes are stored by reference, without a copy.
        super(resource);
    }
}
