package com.sap.it.nm.types;

/**
 * Enum that captures the semantic state of an entity
 * 
 */
public enum SemanticState {

    /**
     * Artifact is started
     */
    STARTED,
    
    /**
     * @deprecated Artifact is currently not running
     */
    @Deprecated
    INACTIVE,
    
    /**
     * Indicates that some error occurred while changing the state of the artifact
     */
    ERROR,
    
    /**
     * Artifact is currently starting up. No other operation should be applied on it until it has started
     */
    STARTING,
    
    /**
     * Artifact is currently stopping down. No other operation should be applied on it until it has stopped
     */
    STOPPING;
    
    /**
     * True only while starting or stopping, the states in which no other operation should be
     * applied.
     */
    public boolean isTransient() {
        return STARTING.equals(this) || STOPPING.equals(this);
    }
}
