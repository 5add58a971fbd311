package com.sap.it.gb.share.build;

import java.util.Map;

/**
 * Implementation of this interface provides GB features like GenerateProvider or Validator against a resource type.
 */
public interface GBProjectTypeContributor {
	/**
	 * Lists all supported Validator against the GB project type.
	 * 
	 * @return Map<String, String>
	 */
	Map<String, String> getSupportedValidators();
	
	/**
	 * Lists all supported Generator against the GB project type.
	 * 
	 * @return Map<String, String>
	 */
	Map<String, String> getSupportedGenerators();
	/**
	 * Returns the GB project type.
	 * 
	 * @return String
	 */
	String getProjectType();

}
