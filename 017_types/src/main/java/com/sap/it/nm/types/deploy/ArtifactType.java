package com.sap.it.nm.types.deploy;

import java.util.EnumSet;

/**
 * Defines the Artifact Types.
 */
public enum ArtifactType {
	
	/** The extension of a bundle in repository maps to ".jar" */
	BUNDLE(".jar", EnumSet.of(ArtifactTypeTrait.DOWNLOADABLE, ArtifactTypeTrait.CAPABILITY_PROVIDER)),
	
	/** A sensitive, tenant specific, composite java keystore with the extension ".jks". */
	JAVA_KEYSTORE(".jks", EnumSet.of(ArtifactTypeTrait.SENSITIVE, ArtifactTypeTrait.TENANT_RESOURCE, ArtifactTypeTrait.COMPOSITE)),
	
	/** Keystore allows to download contents from artifact repository. The extension of a keystore is ".jks" */ 
	@Deprecated
	TENANT_JAVA_KEYSTORE(".jks", EnumSet.of(ArtifactTypeTrait.SENSITIVE, ArtifactTypeTrait.DOWNLOADABLE, ArtifactTypeTrait.TENANT_RESOURCE)),
	/**
	 * The ssh_private_key allows to download the contents of a private key from an artifact repository.
	 */
	SSH_PRIVATE_KEY("", EnumSet.of(ArtifactTypeTrait.SENSITIVE, ArtifactTypeTrait.DOWNLOADABLE, ArtifactTypeTrait.TENANT_RESOURCE)),
	/**
	 * Artifact type to represent a host file.
	 */
	SSH_PRIVATE_HOSTS("", EnumSet.of(ArtifactTypeTrait.SENSITIVE, ArtifactTypeTrait.DOWNLOADABLE, ArtifactTypeTrait.TENANT_RESOURCE)),
	/**
	 * Artifact type to represent a known host file.
	 */
	SSH_KNOWN_HOSTS("", EnumSet.of(ArtifactTypeTrait.SENSITIVE, ArtifactTypeTrait.DOWNLOADABLE, ArtifactTypeTrait.TENANT_RESOURCE)),
	/**
	 * Artifact type to represent a secret keyring.
	 */
	PGP_SECRET_KEYRING(".gpg", EnumSet.of(ArtifactTypeTrait.SENSITIVE, ArtifactTypeTrait.DOWNLOADABLE, ArtifactTypeTrait.TENANT_RESOURCE)),
	
	/**
	 * Artifact type to represent a public keyring.
	 */
	PGP_PUBLIC_KEYRING(".gpg", EnumSet.of(ArtifactTypeTrait.SENSITIVE, ArtifactTypeTrait.DOWNLOADABLE, ArtifactTypeTrait.TENANT_RESOURCE)),
	
	/**
	 * An artifact type for representing credentials. This type of
	 * artifact is tenant specific and can be downloaded from an artifact repository.
	 */
	CREDENTIALS("", EnumSet.of(ArtifactTypeTrait.SENSITIVE, ArtifactTypeTrait.TENANT_RESOURCE, ArtifactTypeTrait.DOWNLOADABLE)),
	
	
	/**
	 * User mappings in cert authentication.
	 * This type of artifact is tenant specific but is not downloadable.
	 */
	CERT_USER_MAPPINGS("", EnumSet.of(ArtifactTypeTrait.TENANT_RESOURCE, ArtifactTypeTrait.COMPOSITE)),
	
	/**
	 * Composite capability provider with extension ".esa"; it is neither sensitive, downloadable
	 * nor tenant specific.
	 */
	SUBSYSTEM(".esa", EnumSet.of(ArtifactTypeTrait.COMPOSITE, ArtifactTypeTrait.CAPABILITY_PROVIDER)),
	
	/**
	 * Artifact type for the configuration of number ranges.
	 */
	NUMBER_RANGE_CONFIGURATION("", EnumSet.of(ArtifactTypeTrait.TENANT_RESOURCE));
		
	/**
	 * The sensitive and downloadable flags are mirrored from the trait set, so isSensitive and
	 * isDownloadable agree with typeTraits.
	 */
	private boolean isSensitive = false;
	private boolean isDownloadable = false;
	private final EnumSet<ArtifactTypeTrait> typeTraits;
	private String extension;

	/**
	 * Builds the trait set from the two flags; no constant listed here uses this constructor.
	 */
	private ArtifactType(String extension, boolean isSensitive, boolean isDownloadable) {
		this.extension = extension;
		this.isSensitive = isSensitive;
		this.isDownloadable = isDownloadable;
		EnumSet<ArtifactTypeTrait> traits = EnumSet.noneOf(ArtifactTypeTrait.class);
		if ( isSensitive() ) 		traits.add(ArtifactTypeTrait.SENSITIVE);
		if ( isDownloadable() ) 	traits.add(ArtifactTypeTrait.DOWNLOADABLE);
		this.typeTraits = traits;
	}
	
	/**
	 * The given EnumSet is kept, not copied, so it must not be shared or changed after the
	 * constant is built.
	 */
	private ArtifactType(String extension, EnumSet<ArtifactTypeTrait> traits) {
		this.extension = extension;
		this.typeTraits = traits;
		
		if ( this.typeTraits.contains(ArtifactTypeTrait.SENSITIVE) ) 		isSensitive = true;
		if ( this.typeTraits.contains(ArtifactTypeTrait.DOWNLOADABLE) ) 	isDownloadable = true;
	}

	public String getExtension() {
		return extension;
	}
	
	public boolean isSensitive() {
		return isSensitive;
	}
	
	public boolean isDownloadable() {
		return isDownloadable;
	}
	
	public boolean isTenantResource() {
		return typeTraits.contains(ArtifactTypeTrait.TENANT_RESOURCE);
	}
	
	public boolean isCapabilityProvider() {
		return typeTraits.contains(ArtifactTypeTrait.CAPABILITY_PROVIDER);
	}
	
	public boolean isComposite() {
		return typeTraits.contains(ArtifactTypeTrait.COMPOSITE);
	}
}
