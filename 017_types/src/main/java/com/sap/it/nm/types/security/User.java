package com.sap.it.nm.types.security;

import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.contract.Named;

import java.security.Principal;
import java.util.HashSet;
import java.util.Set;

/**
 * Simple holder.
 * Purpose of this user is to provide the identity and roles of 
 * user associated with a running task
 * Type can be extended when needed
 */
public class User implements Principal, Named, Identifiable {
	/**
	 * The name serves as both principal name and id.
	 */
	private final String name;
	private final Set<String> roles = new HashSet<String>();

	public User(String name, Set<String> roles) {
		super();
		this.name = name;
		// Roles are copied in, so later changes to the caller's set do not affect this user; a
		// null set throws.
		this.roles.addAll(roles);
	}

	public String getName() {
		return name;
	}

	public Set<String> getRoles() {
		// Returns a copy so callers cannot change the roles held here.
		return new HashSet<String>(roles);
	}

	@Override
	public String getId() {
		return name;
	}
	
	public String toString() {
		return "User[" + name + "," + roles + "]";
	}
	
}
