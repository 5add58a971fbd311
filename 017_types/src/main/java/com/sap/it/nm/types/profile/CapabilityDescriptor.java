package com.sap.it.nm.types.profile;

/**
 * A capability of a node stack profile.
 */
public class CapabilityDescriptor {
}
