package com.sap.it.commons.security.artifactaccesspolicy;

/**
 * A reference of an access policy to artifacts, as handed out and checked by an {@link AccessPolicyAccessor}.
 */
public class ArtifactReference {
}
