package com.sap.it.api.adapter.iflowmonitoring;

/**
 * Represents status of an Event.
 */
public enum EventStatus {

    /**
     * Event status when processing was successful
     */
    OK,
    /**
     * Event status when processing has Error
     */
    ERROR;

    /**
     * Determines whether this enum is the same as some object
     * @param status String representation of Enum Value
     * @return returns true when this enum represents same value as the specified parameter
     */
    public boolean isEqual(String status) {
        // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name, or
        // NullPointerException for null, instead of returning false.
        return this == EventStatus.valueOf(status);
    }
}
