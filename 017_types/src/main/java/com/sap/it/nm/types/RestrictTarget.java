/*
 * Enumerates the restriction targets MGMT and WORKER, plus NONE for targeting nothing.
 */
package com.sap.it.nm.types;

public enum RestrictTarget {

    MGMT,
    WORKER,
    /**
     * Target nothing
     */
    NONE;
}
