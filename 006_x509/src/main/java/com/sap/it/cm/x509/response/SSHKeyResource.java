package com.sap.it.cm.x509.response;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Returns a resource (File in the beginning)
 * which is a zip containing the private key in the attribute <code>resource</code>
 */
@XmlRootElement
public class SSHKeyResource extends Resource {

    // JAXB compatibility
    private SSHKeyResource() {
        // Exists only for JAXB; it leaves the resource null.
        super();
    }

    /**
     * Overrides the {@link Resource#Resource(byte[])} and represents a
     * key pair archive containing both the private key and the public key
     * from within a keystore.
     * @param resource The zip file as a byte[]
     */
    public SSHKeyResource(byte[] resource) {
        // The archive bytes are stored by reference, without a copy.
        super(resource);
    }
}
