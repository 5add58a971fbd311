package com.sap.it.commons.security.artifactaccesspolicy;

/**
 * An access policy associated with a user, as handed out by an {@link AccessPolicyAccessor}.
 */
public class AccessPolicy {
}
