package com.sap.it.commons.monitoring;

import com.sap.it.commons.lang.annotation.Beta;

/**
 * Types of supported annotations.
 * 
 */
@Beta
@Deprecated
public enum ThreadAnnotationType {
    /**
     * The current user-id.
     */
    USER,
    
    /**
     * The current request-id
     */
    REQUEST,
    
    /**
     * The current session-id
     */
    SESSION,
    
    /**
     * The application-id
     */
    APPLICATION;
}
