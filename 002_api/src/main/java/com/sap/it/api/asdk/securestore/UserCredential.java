package com.sap.it.api.asdk.securestore;

/**
 * A deployed user name and password.
 */
public interface UserCredential {

	String getUsername();

	/**
	 * Returned as a char array, which, unlike a String, can be overwritten after use.
	 */
	char[] getPassword();
}
