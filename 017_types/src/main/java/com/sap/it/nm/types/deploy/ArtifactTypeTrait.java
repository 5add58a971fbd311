package com.sap.it.nm.types.deploy;

/**
 * This enum holds {@link ArtifactType} related traits. Some of the traits are
 * also exposed by the {@link ArtifactType} itself like
 * {@link ArtifactTypeTrait#SENSITIVE} or
 * {@link ArtifactTypeTrait#DOWNLOADABLE}. The trait
 * {@link ArtifactTypeTrait#CAPABILITY_PROVIDER} tells if an
 * {@link ArtifactType} type can be dynamically resolved by the underlying
 * runtime of an instance.
 */
public enum ArtifactTypeTrait {

	/**
	 * Specifies if an artifact type is containing contents that are sensitive in
	 * nature like passwords.
	 */
	SENSITIVE,

	/**
	 * Specifies if an artifact type can be downloaded from an artifact repository.
	 */
	DOWNLOADABLE,

	/**
	 * Specifies if an artifact type can be a tenant specific resource.
	 */
	TENANT_RESOURCE,

	/**
	 * Specifies if an artifact type can dynamically be resolved by a runtime
	 * container, for example an OSGi environment.
	 */
	CAPABILITY_PROVIDER,

	/**
	 * A composite artifact is a collection of artifacts.
	 */
	COMPOSITE
}
