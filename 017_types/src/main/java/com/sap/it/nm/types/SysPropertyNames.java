package com.sap.it.nm.types;

/**
 * Names of JVM system properties read by the node; the values are property keys, not the property
 * values themselves.
 */
public interface SysPropertyNames {

    /********************* Specific system properties ***************************/

    /**
     * Presence of this system property on a node implies it will be treated as
     * a worker with only the specified traits to be held back
     */
    public static final String RESTRICTED_WORKER_TYPES = "com.sap.it.restrict.worker";
    
    /**
     * Both hold only the name under which a password is stored, not the password itself.
     */
    public static final String NGP_BACKUP_PWD_NAME = "com.sap.cloud.password.storage.backup_password_name";
    public static final String NGP_RESTORE_PWD_NAME = "com.sap.cloud.password.storage.restore_password_name";

}
