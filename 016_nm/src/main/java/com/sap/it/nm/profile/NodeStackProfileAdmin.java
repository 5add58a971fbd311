package com.sap.it.nm.profile;

/**
 * Administers the runtime profiles on the node to control the
 * {@link com.sap.it.nm.types.profile.CapabilityDescriptor}s per node
 * 
 */
public interface NodeStackProfileAdmin {

}
