/*
 * Serializable holder for a set of artifact descriptors carried as event data.
 */
package com.sap.it.nm.types.event;

import com.sap.it.nm.types.deploy.ArtifactDescriptor;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ContentEventData implements Serializable {

	private final static long serialVersionUID = 1L;

	private final Set<ArtifactDescriptor> descriptors = new HashSet<>();

	public ContentEventData(Set<ArtifactDescriptor> descriptors) {
		// Copies into its own set, so a null argument yields an empty set and later changes to the
		// caller's set don't show through.
		if (descriptors != null) {
			this.descriptors.addAll(descriptors);
		}
	}

	public Set<ArtifactDescriptor> getDescriptors() {
		return descriptors;
	}

	@Override
	public String toString() {
		return "ContentEventPayload[ artifacts: " + descriptors + "]";
	}
}
