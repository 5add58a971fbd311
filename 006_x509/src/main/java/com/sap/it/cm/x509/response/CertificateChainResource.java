package com.sap.it.cm.x509.response;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Returns a resource (File in the beginning)
 * which is a zip containing its inner keystore format in the attribute <code>resource</code>
 */
@XmlRootElement
public class CertificateChainResource extends Resource {

    // JAXB compatibility
    private CertificateChainResource() {
        // Only JAXB uses this constructor; it leaves the resource null.
        super();
    }

    /**
     * Overrides the {@link Resource#Resource(byte[])} and represents a
     * certificate chain export file archive
     * @param resource The certificate chain export file archive, as byte array
     */
    public CertificateChainResource(byte[] resource) {
        // The byte array is stored by reference, without a copy.
        super(resource);
    }
}
