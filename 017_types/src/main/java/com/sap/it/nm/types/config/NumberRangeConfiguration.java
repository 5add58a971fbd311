/*
 * Holds the settings of one number range (bounds, current value, field size, rotate flag, step)
 * together with tenant and creator metadata, and each field is marshalled as an XML attribute. The
 * public constructors all delegate down to the twelve-argument one, which stores every value as
 * given. With no setters, an instance's state is fixed once constructed, except when JAXB fills
 * the fields of a blank instance.
 */
package com.sap.it.nm.types.config;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Entity defining configuration for number range operations
 * 
 */
@XmlRootElement
public class NumberRangeConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute
    private String id;

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String description;

    @XmlAttribute
    private long maxValue;

    @XmlAttribute
    private long minValue;

    @XmlAttribute
    private int fieldSize;

    @XmlAttribute
    private boolean rotate;

    /* Current Value is made available, in case if this value is needed */
    @XmlAttribute
    private long currentValue;

    @XmlAttribute
    private String tenantId;

    /**
     * Starts at 1 so that an instance built through the no-argument constructor keeps a step of 1
     * when the XML has no step attribute.
     */
    @XmlAttribute
    private int step = 1;

    @XmlAttribute
    private String createdBy;

    @XmlAttribute
    private long createdTime;

    /* This Constructor is private, only for JAXB */
    @SuppressWarnings("unused")
    private NumberRangeConfiguration() {
    }

    /**
     * Leaves id, tenant and creator null and stamps the creation time with the current clock in
     * milliseconds.
     */
    public NumberRangeConfiguration(String name, String description, long minValue,
            long maxValue, long currentValue, int fieldSize, boolean rotate, int step) {

        this(name, description, minValue, maxValue, currentValue, fieldSize, rotate, step, null,
                null, System.currentTimeMillis());

    }

    /**
     * Same as the eight-argument form with the step fixed at 1.
     */
    public NumberRangeConfiguration(String name, String description, long minValue,
            long maxValue, long currentValue, int fieldSize, boolean rotate) {

        this(name, description, minValue, maxValue, currentValue, fieldSize, rotate, 1, null, null,
                System.currentTimeMillis());

    }

    /**
     * The id is left null; only the twelve-argument constructor can set it.
     */
    public NumberRangeConfiguration(String name, String description, long minValue,
            long maxValue, long currentValue, int fieldSize, boolean rotate, int step,
            String tenantId, String createdBy, long createdTime) {

        this(null, name, description, minValue, maxValue, currentValue, fieldSize, rotate, step,
                tenantId, createdBy, createdTime);

    }

    /**
     * No range checks are made here: for example, minValue 10, maxValue 5 and currentValue 99 are
     * all stored unchanged, as are a zero or negative step and fieldSize.
     */
    public NumberRangeConfiguration(String id, String name, String description, long minValue,
            long maxValue, long currentValue, int fieldSize, boolean rotate, int step,
            String tenantId, String createdBy, long createdTime) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.fieldSize = fieldSize;
        this.rotate = rotate;
        this.currentValue = currentValue;
        this.tenantId = tenantId;
        this.createdBy = createdBy;
        this.createdTime = createdTime;
        this.step = step;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getMinValue() {
        return minValue;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public long getCurrentValue() {
        return currentValue;
    }

    public int getFieldSize() {
        return fieldSize;
    }

    public boolean isRotate() {
        return rotate;
    }

    public int getStep() {
        return step;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * Builds a new Date from the stored milliseconds on each call, so a caller that changes the
     * returned Date does not change createdTime.
     */
    public Date getCreatedDate() {
        return new Date(createdTime);
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Leaves out id, description, fieldSize, step and tenantId, and prints the rotate flag as
        // YES or NO under the label Cycle.
        return "Name : " + name + ", Minimum Value :" + minValue + ", Maximum Value : " + maxValue
                + ", Current Value : " + currentValue + ", Cycle : "
                + (rotate ? "YES" : "NO") + ", Created By : " + createdBy + ", Created Time : "
                        + createdTime;
    }

}
