/*
 * Represents a tenant as an immutable id, name and description that can be read from and written
 * to java.util.Properties and bound as JAXB attributes. Identity rests on the id alone, because
 * equals, hashCode and compareTo all use only it. Two tenants with the same id but different names
 * are therefore equal and sort together. The bracketed string form is built once in the
 * constructor and stored, so toString and getSize reuse it.
 */
package com.sap.it.nm.types;

import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.contract.KnowsSize;
import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.util.SizeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents a tenant in Central landscape
 * 
 */
@XmlRootElement
public class Tenant implements Serializable, Identifiable, Named, Comparable<Tenant>, KnowsSize {

    private static final long serialVersionUID = 1L;
    
    private static final String DESC = "DESC";
    private static final String ID = "id";
    private static final String NAME = "name";

    @XmlAttribute
    private final String desc, id, name;

    /**
     * Cached display form, computed in the constructor, also written as an XML attribute and
     * counted by getSize.
     */
    @XmlAttribute
    private final String toStr;
    
    @SuppressWarnings("unused")
    private Tenant() {
        // The fields are final, so this constructor still delegates; all three values become null
        // and toStr becomes "[null|null|null]".
        this(null, null, null);
    }
    
    /**
     * Missing keys give null fields. The description key is uppercase DESC, while the id and name
     * keys are lowercase.
     */
    public static Tenant fromProperties(Properties p) {
	final String id = p.getProperty(ID);
	final String name = p.getProperty(NAME);
	final String desc = p.getProperty(DESC);
	return new Tenant(id, name, desc);
    }

    /**
     * Parses the stream in Properties format and maps the result through fromProperties; the
     * stream is not closed here.
     */
    public static Tenant fromStream(InputStream in) throws IOException {
	final Properties p = new Properties();
	p.load(in);
	return fromProperties(p);
    }

    public Tenant(String id, String name) {
	// Defaults the description to an empty string rather than null, so asProperties will include
	// DESC.
	this(id, name, "");
    }

    public Tenant(String id, String name, String desc) {
	this.id = id;
	this.name = name;
	this.desc = desc;
	// For example, id "a1", name "main" and an empty description give "[a1|main|]".
	this.toStr = "[" + id + "|" + name + "|" + desc + "]";
    }

    public Properties asProperties() {
	final Properties p = new Properties();
	p.put(ID, id);
	p.put(NAME, name);
	// A null description is left out, so passing the result to fromProperties gives a null
	// description again.
	if (desc != null) {
	    p.put(DESC, desc);
	}
	return p;
    }

    @Override
    public boolean equals(Object o) {
	if (o == this) {
	    return true;
	}
	if (!(o instanceof Tenant)) {
	    return false;
	}
	Tenant ti = (Tenant) o;
	return ti.getId().equals(id);
    }

    /**
     * @return the description
     */
    public String getDescription() {
	return desc;
    }

    
    @Override
    public String getId() {
	return id;
    }

    
    @Override
    public String getName() {
	return name;
    }

    @Override
    public int hashCode() {
	return id.hashCode();
    }

    /**
     * @return the non-descriptive string representation of this class instance
     */
    @Override
    public String toString() {
	return toStr;
    }
    
    @Override
    public int compareTo(Tenant o) {
	return id.compareTo(o.id);
    }
    
    @Override
    public long getSize() {
        // Adds the string lengths of all four fields as measured by SizeUtil, so the cached toStr
        // is counted in addition to the fields it repeats.
        return SizeUtil.getStringLength(id) + SizeUtil.getStringLength(name) + SizeUtil.getStringLength(desc)
                + SizeUtil.getStringLength(toStr);
    }
}
