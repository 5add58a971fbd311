/*
 * JAXB adapter converting between Version and its string form.
 */
package com.sap.it.nm.types;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class VersionAdapter extends XmlAdapter<String, Version> {

    public VersionAdapter() {
    }

    @Override
    public Version unmarshal(String v) throws Exception {
	// Null and empty strings both map to Version.emptyVersion. marshal writes that version's
	// string for null, so an absent value comes back as the empty version.
	if (v == null || v.isEmpty()) {
	    return Version.emptyVersion;
	}
	return Version.parseVersion(v);
    }

    @Override
    public String marshal(Version v) throws Exception {
	if (v != null) {
	    return v.toString();
	}
	return Version.emptyVersion.toString();
    }

}
