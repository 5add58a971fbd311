package com.sap.it.cmd.provider;

import java.io.InputStream;

/**
 * All components that want to register component metadata with the CMD service
 * may implement this interface If a component doesn't implement this service or
 * doesn't have any metadata to offer the getComponentMetadata() method will
 * return null
 */
public interface ICMDContributor {

	/**
	 * Method returns component metadata in the form of an InputStream
	 * 
	 * @return InputStream with Component Metadata; If the method returns a null
	 *         value this equals to NO VALUE
	 */
	public InputStream getComponentMetadata();

}
