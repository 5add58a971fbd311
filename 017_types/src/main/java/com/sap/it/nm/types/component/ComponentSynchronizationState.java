package com.sap.it.nm.types.component;

/**
 * Represents if the component is in sync with hub it although started
 * 
 */
public enum ComponentSynchronizationState {
    /**
     * Set automatically for ESSENTIAL_SERVICE components.
     */
    NOT_APPLICABLE, // such as for essential services
    TO_BE_UPDATED,
    TO_BE_REMOVED,
    IN_SYNC,
    /**
     * Default for new components of any other type.
     */
    UNKNOWN,
    TIMEOUT
}
