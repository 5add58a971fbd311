package com.sap.it.cm.x509.response;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Resource wrapper for a certificate or public key export archive.
 */
@XmlRootElement
public class CertificateResource extends Resource {

    
	// JAXB compatibility
    private CertificateResource() {
        // Exists only for JAXB; it leaves the resource null.
        super();
    }

    /**
     * Overrides the {@link Resource#Resource(byte[])} and represents a
     * public key export file archive
     * @param resource The certificate/public key export file archive, as byte array
     */
    public CertificateResource(byte[] resource) {
        super(resource);
    }
}
