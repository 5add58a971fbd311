package com.sap.it.cmd.provider;

import java.util.ArrayList;
import java.util.Map;

/**
 * This APIs shall be used for providing a list of components and their relative path 
 * of the metadata to be contributed by one or more capability providers
 */
public interface IComponentProvider {
	/**
	 * Provides a list of all components along with their relative location of the respective metadata (within the bundle).
	 * @return A map of component id and relative path of the respective metadata XML within the bundle. 
	 */
	public Map<String, String> getComponentMetadataXMLPaths();
	
	/**
	 * Provisions for providing multiple metadata location for same component so that the
	 * metadata doesn't have to be a unbreakable entity.
	 * @return A map of component id and relative paths of the respective metadata XML within a capability bundle. 
	 */
	public Map<String, ArrayList<String>> getComponentMetadataMultipleXMLPaths();
}
