package com.sap.it.cm.x509.response;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Encapsulates a File or Archive or Keystore. It is a large
 * entity exchanged between a client and the server.
 */
@XmlRootElement
public class Resource {

    /**
     * Final, yet JAXB sets it reflectively after construction through the no-argument constructor.
     */
    @XmlElement
    private final byte[] resource;

    //JAXB compatibility
    Resource() {
        this.resource = null;
    }

    /**
     * The Resource constructor wraps a byte[]
     * @param resource The zip/binary/p12 file as a byte[]
     */
    public Resource(byte[] resource) {
        // No copy and no null check are made, and the getter returns this same array.
        this.resource = resource;
    }

    /**
     * Returns the zip/binary/p12 file as a byte[]
     * @return The zip/binary/p12 file as a byte[]
     */
    public byte[] getResource() {
        return this.resource;
    }

}
