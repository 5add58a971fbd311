package com.sap.it.nm.security;

import com.sap.it.nm.types.security.User;

import java.util.Set;

public interface UserQuery {

	/**
	 * Looks up a user record by user name.
	 */
	User getUser(String userName);

	/**
	 * checks whether a specific user is present with at least one of the roles in
	 * {@code roles} input
	 * 
	 * @param userName
	 *            user to check
	 * @param roles
	 *            of interest for the authorities
	 * @return true if the user has at least one of these roles, false otherwise
	 */
	boolean isUserWithRole(String userName, Set<String> roles);
}
