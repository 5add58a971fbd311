/*
 * Holds an immutable size record for one named database, which JAXB marshals with each field
 * written as an XML attribute. It exposes the full, used and free sizes, and the used size stands
 * in as the Sized value.
 */
package com.sap.it.nm.types.db;

import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.contract.Sized;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DatabaseSizeInfo implements Named, Sized {

    @XmlAttribute
    private final String dbName;

    @XmlAttribute
    private final long fullSize;

    @XmlAttribute
    private final long usedSize;

    @XmlAttribute
    private final long freeSize;

    // for JAXB
    public DatabaseSizeInfo() {
        // Final fields must be assigned even in the no-argument constructor, so dbName stays null
        // and -1 marks each size as not set.
        dbName = null;
        fullSize = -1;
        usedSize = -1;
        freeSize = -1;
    }

    public DatabaseSizeInfo(final String dbName, final long fullSize, final long usedSize, final long freeSize) {
        this.dbName = dbName;
        this.fullSize = fullSize;
        this.usedSize = usedSize;
        this.freeSize = freeSize;
    }

    @Override
    public String getName() {
        return dbName;
    }

    /**
     * The used size is returned, not the full size, so code working through Sized sees occupied
     * space only.
     */
    @Override
    public long getSize() {
        return usedSize;
    }

    public long getFullSize() {
        return fullSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public long getFreeSize() {
        return freeSize;
    }

    @Override
    public String toString() {
        // Every size is labelled MB here; the fields themselves carry no unit.
        return "DatabaseSize{"
                + "name='" + dbName + '\''
                + ", full=" + fullSize + " MB" + ", used=" + usedSize + " MB" + ", free=" + freeSize + " MB"
                + '}';
    }

}
