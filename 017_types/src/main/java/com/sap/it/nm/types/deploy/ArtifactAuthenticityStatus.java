package com.sap.it.nm.types.deploy;

/**
 * Represents the authenticity status of an artifact.
 */
public enum ArtifactAuthenticityStatus {
	/**
	 * Accepted as authentic.
	 */
	ACCEPTED,

	/**
	 * Rejected as not authentic.
	 */
	REPUDIATED
}
