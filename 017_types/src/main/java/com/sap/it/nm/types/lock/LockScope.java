/*
 * Where a lock applies; LockDescriptor's shorter constructor defaults to NODE.
 */
package com.sap.it.nm.types.lock;

public enum LockScope {
	NODE,
	RUNTIME,
	TENANT
}
