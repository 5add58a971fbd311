package com.sap.it.nm.types.profile.contract;

/**
 * Describes an OSGi unit that a resource resolver fetches.
 */
public interface OsgiUnitDescriptor {
}
