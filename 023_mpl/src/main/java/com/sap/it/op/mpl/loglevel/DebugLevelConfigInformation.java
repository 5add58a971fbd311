package com.sap.it.op.mpl.loglevel;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.util.Date;

/**
 * Simple value object holding information about the debug level of an
 * integration artifact.
 *
 */
public class DebugLevelConfigInformation {
	private String integrationArtifactId;
	private boolean isDebugActive;
	private Date debugExpiresAt;

	/**
	 * @return the id of the resource, for which the debug info is stored
	 */
	public String getIntegrationArtifactId() {
		return integrationArtifactId;
	}

	public void setIntegrationArtifactId(String integrationArtifactId) {
		this.integrationArtifactId = integrationArtifactId;
	}

	/**
	 * @return true, if debug level is active for the artefact id
	 */
	public boolean isDebugActive() {
		return isDebugActive;
	}

	public void setDebugActive(boolean isDebugActive) {
		this.isDebugActive = isDebugActive;
	}

	/**
	 *
	 * @return the Date when the debug level expires
	 */
	public Date getDebugExpiresAt() {
		return debugExpiresAt;
	}

	public void setDebugExpiresAt(Date debugExpiresAt) {
		this.debugExpiresAt = debugExpiresAt;
	}

	/**
	 * hashCode and equals use the same three fields. Every field is mutable, so changing one after
	 * adding the object to a hash-based collection breaks lookup.
	 */
	@Override
	public int hashCode() {
		return Hash.hash(integrationArtifactId, debugExpiresAt, isDebugActive);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// An exact class match means a subclass instance is never equal to an instance of this
		// class.
		if (obj.getClass() != getClass()) return false;

		final DebugLevelConfigInformation other = (DebugLevelConfigInformation) obj;
		return Equals.equals(getIntegrationArtifactId(), other.getIntegrationArtifactId()) &&
				Equals.equals(isDebugActive(), other.isDebugActive()) &&
				Equals.equals(getDebugExpiresAt(), other.getDebugExpiresAt());
	}

	@Override
	public String toString() {
		return "DebugLevelConfigInformation [integrationArtifactId=" + integrationArtifactId + ", isDebugActive="
				+ isDebugActive + ", debugExpiresAt=" + debugExpiresAt + "]";
	}
}
