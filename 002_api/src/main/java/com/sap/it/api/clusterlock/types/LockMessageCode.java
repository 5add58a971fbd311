/*
 * Codes a LockException carries to name the failing lock operation.
 */
package com.sap.it.api.clusterlock.types;

public enum LockMessageCode {
    ErrorInsertingLock,
    ErrorDeletingLock,
    ErrorDeletingLocks,
    ErrorFetchingLocks
}
