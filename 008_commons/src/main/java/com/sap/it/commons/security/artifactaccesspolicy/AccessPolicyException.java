package com.sap.it.commons.security.artifactaccesspolicy;

/**
 * Thrown when neither a matching non-conditional nor a conditional access policy grants the access.
 */
public class AccessPolicyException extends Exception {

	/**
	 * No constructor is declared, so instances carry no message or cause.
	 */
	private static final long serialVersionUID = 1L;
}
