package com.sap.it.nm.types.deploy;

/**
 * {@code ArtifactState} specifies the states of an artifact.
 */
public enum ArtifactState {

	/**
	 * The order of declaration defines ordinal values and compareTo, so add new states at the end.
	 */
	STORED,
	DEPLOYING,
	UNDEPLOYING, 
	DEPLOYED,
	ERROR,
	DELETED,
	@Deprecated
	INACTIVE, 
	FAILED
}
