package com.sap.it.nm.types.profile;

/**
 * The key of a capability's metadata.
 */
public class CapabilityKey {
}
