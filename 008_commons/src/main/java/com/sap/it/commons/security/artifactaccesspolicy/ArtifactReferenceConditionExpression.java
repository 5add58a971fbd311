/*
 * Immutable value pairing a comparison type with a string; both fields are final, and equality,
 * hash and text all use exactly these two. toString joins them with a colon, so exactString with
 * abc reads exactString:abc.
 */
package com.sap.it.commons.security.artifactaccesspolicy;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;

import java.io.Serializable;

/**
 * One attribute value of an {@link ArtifactReferenceCondition}: an exact string or a regular expression.
 */
public class ArtifactReferenceConditionExpression implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArtifactReferenceConditionExpressionType type;
	private final String value;

	public ArtifactReferenceConditionExpression(final ArtifactReferenceConditionExpressionType type, final String value) {
		this.type = type;
		this.value = value;
	}

	public ArtifactReferenceConditionExpressionType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return Hash.hash(type, value);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// getClass rather than instanceof, so a subclass instance never equals this class.
		if (obj == null || getClass() != obj.getClass())
			return false;
		ArtifactReferenceConditionExpression other = (ArtifactReferenceConditionExpression) obj;
		return Equals.equals(type, other.type) && Equals.equals(value, other.value);
	}

	@Override
	public String toString() {
		// Null parts print as the word null, so an expression built with two nulls reads
		// null:null.
		return type + ":" + value;
	}
}
