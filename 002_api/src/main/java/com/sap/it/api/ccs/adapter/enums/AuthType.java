package com.sap.it.api.ccs.adapter.enums;

/**
 * Enum represents the authentication type for a connection.
 */
public enum AuthType {
	/**
	 * Principal Propagation
	 */
	JWTTokenAuthentication,

	/**
	 * User and password as authentication detail
	 */
	PasswordAuthentication;
}
