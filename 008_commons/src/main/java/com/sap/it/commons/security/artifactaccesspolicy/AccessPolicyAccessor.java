package com.sap.it.commons.security.artifactaccesspolicy;

import java.util.Collection;

/**
 * Lookup and checks of access policies and their artifact references, all relative to the current
 * user.
 */
public interface AccessPolicyAccessor {
	/** 
	 * Get all {@link AccessPolicy}s associated with the current user.
	 * @return the associated Access Policies
	 */
	Collection<AccessPolicy> getAccessPolicies();
	/** 
	 * Get all {@link ArtifactReference}s from all associated Access Policies of the current user.
	 * @return the associated Artifact References
	 */
	Collection<ArtifactReference> getArtifactReferences();
	/** 
	 * Get all {@link ArtifactReference}s with {@link ArtifactReferenceType} {@code type} from all 
	 * associated Access Policies of the current user.
	 * @param type
	 *            the {@link ArtifactReferenceType} filter
	 * @return the associated Artifact References
	 */
	Collection<ArtifactReference> getArtifactReferences(final ArtifactReferenceType type);
	/**
	 * Get all {@link ArtifactReference}s from all associated Access Policies of the current user.
	 * @return all Artifact References of Access Policies associated with the current user
	 */
	Collection<ArtifactReference> getArtifactReferencesForCurrentUser();
	/**
	 * Get all {@link ArtifactReference}s from all associated Access Policies of the current user with 
	 * {@link ArtifactReferenceType} {@code type} .
	 * @param type
	 *            the {@link ArtifactReferenceType} filter
	 * @return all Artifact References of {@code type} of Access Policies associated with the 
	 * current user
	 */
	Collection<ArtifactReference> getArtifactReferencesForCurrentUser(final ArtifactReferenceType type);
	/** 
	 * Checks the user's access to the the given {@link ArtifactReference}. The Access Policy resource 
	 * is used to check for matching {@link ArtifactReference}s.
	 * @param reference
	 *            to check for current user
	 * @return {@code true} access to {@code reference} is allowed 
	 * @throws AccessPolicyException
	 * 			if there is neither a matching non-conditional nor a conditional 
	 * 			Access Policy for the client's session user
	 */
	boolean checkArtifactAccessForCurrentUser(final ArtifactReference reference) throws AccessPolicyException;

	/** 
	 * Checks the user's access to the the given {@link ArtifactReference}s. The Access Policy resource 
	 * is used to check for matching {@link ArtifactReference}s.
	 * @param references
	 *            to be checked for current user 
	 * @return {@code true} access to {@code references} is allowed
	 * @throws AccessPolicyException
	 * 			if there is neither a matching non-conditional nor a conditional 
	 * 			Access Policy for the client's session user
	 */
	boolean checkArtifactAccessForCurrentUser(final Collection<ArtifactReference> references) throws AccessPolicyException;

}
