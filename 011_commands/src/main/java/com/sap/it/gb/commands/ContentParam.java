/*
 * Holds generate-and-build request parameters on top of the content store parameters: a tenant id
 * and two optional modes, both null until set, exposed as XML attributes.
 */
package com.sap.it.gb.commands;

import com.sap.it.nm.types.deploy.ContentStoreParams;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ContentParam extends ContentStoreParams {

    private GBMode gbMode = null;
    private GBTaskMode gbTaskMode = null;
    
    /**
     * Private no-argument constructor lets JAXB create the object when unmarshalling; it passes a
     * null tenant id.
     */
    @SuppressWarnings("unused")
	private ContentParam() {
        super(null, null);
    }

    public ContentParam(String tenantId) {
        super(tenantId, null);
    }

    @XmlAttribute
    public GBMode getGBMode() {
        return gbMode;
    }

    public void setGBMode(GBMode mode) {
        this.gbMode = mode;
    }
    
    @XmlAttribute
    public GBTaskMode getGBTaskMode() {
        return gbTaskMode;
    }

    public void setGBTaskMode(GBTaskMode gbTaskMode) {
        this.gbTaskMode = gbTaskMode;
    }

}
