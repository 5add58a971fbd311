package com.sap.it.cm.x509.response;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Returns a resource holding a certificate signing request
 * in the attribute <code>resource</code>
 */
@XmlRootElement
public class CertificateSigningRequest extends Resource {

    // JAXB compatibility
    private CertificateSigningRequest() {
        // Exists only for JAXB; it leaves the resource null.
        super();
    }

    /**
     * Overrides the {@link Resource#Resource(byte[])} and represents a
     * certificate signing request
     * @param resource The certificate signing request, as byte array
     */
    public CertificateSigningRequest(byte[] resource) {
        // The bytes are stored by reference, without a copy.
        super(resource);
    }
}
