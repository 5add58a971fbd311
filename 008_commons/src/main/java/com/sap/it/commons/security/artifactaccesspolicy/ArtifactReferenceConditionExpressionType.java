package com.sap.it.commons.security.artifactaccesspolicy;

/**
 * How the value of an {@link ArtifactReferenceConditionExpression} is compared.
 */
public enum ArtifactReferenceConditionExpressionType {
	/**
	 * valueOf needs these names spelled exactly as written, lowercase first letter included.
	 */
	exactString,
	regularExpression
}
