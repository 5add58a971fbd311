/*
 * Holds an active flag and a message, both fixed at construction and only read back through
 * getters.
 */
package com.sap.it.nm.types;

public class Mode {

    private final boolean active;
    private final String message;

    public Mode(boolean active, String message) {
        this.active = active;
        this.message = message;
    }

    public boolean isActive() {
        return active;
    }

    public String getMessage() {
        return message;
    }
}
