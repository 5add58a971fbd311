/*
 * Holds an immutable, serializable size record for one named table with its row count and size,
 * which JAXB writes as XML attributes.
 */
package com.sap.it.nm.types.db;

import com.sap.it.nm.types.contract.Named;
import com.sap.it.nm.types.contract.Sized;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TableSizeInfo implements Serializable, Named, Sized {

    @XmlAttribute
    private final String tableName;

    @XmlAttribute
    private final long rowCount;

    @XmlAttribute
    private final long size;

    // for JAXB
    public TableSizeInfo() {
        // Final fields must be set even in the no-argument constructor, so tableName stays null
        // and -1 marks the row count and size as not set.
        tableName = null;
        rowCount = -1;
        size = -1;
    }

    public TableSizeInfo(final String tableName, final long rowCount, final long size) {
        this.tableName = tableName;
        this.rowCount = rowCount;
        this.size = size;
    }

    @Override
    public String getName() {
        return tableName;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        // rowCount has no getter, so apart from the XML attribute this string is the only place it
        // appears.
        return "{" +
            "tableName='" + tableName + '\'' +
            ", rowCount=" + rowCount +
            ", size=" + size +
            '}';
    }

}
