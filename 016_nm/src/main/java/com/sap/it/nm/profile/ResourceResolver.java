package com.sap.it.nm.profile;

import com.sap.it.nm.types.profile.contract.OsgiUnitDescriptor;

import java.io.InputStream;

/**
 * Given a {@link OsgiUnitDescriptor}, retrieves the resource denoted by it
 * 
 */
public interface ResourceResolver {

	/**
	 * Fetches the unit given by the input descriptor and returns a readable
	 * stream
	 * 
	 * @param descriptor
	 */
	InputStream getResource(OsgiUnitDescriptor descriptor);
}
