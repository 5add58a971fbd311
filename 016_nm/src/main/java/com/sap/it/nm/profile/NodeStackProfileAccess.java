/*
 * Declares lookups of capability descriptors, capability metadata and stack profiles. The current
 * forms select a profile by name, and the deprecated forms also take a node type.
 */
package com.sap.it.nm.profile;

import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.profile.CapabilityDescriptor;
import com.sap.it.nm.types.profile.CapabilityKey;
import com.sap.it.nm.types.profile.NodeStackProfile;

import java.util.Map;
import java.util.Set;

/**
 * Access to the runtime profiles on the node
 */
public interface NodeStackProfileAccess {

	@Deprecated
	Set<CapabilityDescriptor> getCapabilities(NodeType n);

	@Deprecated
	Map<CapabilityKey, String> getCapabilitiesWithMetadata(NodeType n, Set<CapabilityKey> capabilityKeys);

	@Deprecated
	Set<CapabilityDescriptor> getCapabilities(NodeType n, String profileName);

	@Deprecated
	Map<CapabilityKey, String> getCapabilitiesWithMetadata(NodeType n, String profileName,
			Set<CapabilityKey> capabilityKeys);

	/**
	 * This is the non-deprecated form: it picks the profile by name alone, with no node type.
	 */
	Set<CapabilityDescriptor> getCapabilities(String profileName);

	/**
	 * Returns metadata as a map from capability keys to string values, for the capability keys
	 * passed in.
	 */
	Map<CapabilityKey, String> getCapabilitiesWithMetadata(String profileName, Set<CapabilityKey> capabilityKeys);

	@Deprecated
	Set<NodeStackProfile> getStackProfiles(NodeType nodeType);
}
