package com.sap.it.cmd.provider;

import java.util.List;

/**
 * This {@link CapabilityCMDProvider} api shall be implemented by a capability bundle 
 * and shall be used to expose the metadata of the components supported by this capability bundle.
 */
public interface CapabilityCMDProvider {
	/**
	 * Retrieve list of metadata xml file path of all components offered by this capability API bundle.
	 * Path must be XML file path relative to bundle root!!
	 * @return List of metadata xml file path. Empty list if no further components are offered.
	 */
	List<String> getComponentMetadataList(); 
}
