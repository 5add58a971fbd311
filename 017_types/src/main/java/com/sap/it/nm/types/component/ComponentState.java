/*
 * Lists the lifecycle states a component can report; INACTIVE is deprecated.
 */
package com.sap.it.nm.types.component;

public enum ComponentState {
    INSTALLED,
    STARTING,
    STARTED,
    STOPPING,
    ERROR,
    @Deprecated INACTIVE
}
