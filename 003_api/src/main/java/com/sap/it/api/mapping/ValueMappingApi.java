package com.sap.it.api.mapping;

import com.sap.it.api.ITApi;

/**
 * Looks up values mapped between agencies and schemes.
 */
public interface ValueMappingApi extends ITApi {

	/**
	 * Returns the target value that a given source value is mapped to for
	 * the given source and target agencies and schemes.
	 * 
	 * @param sourceAgency
	 *            Agency of the source value
	 * @param sourceScheme
	 *            Scheme of the source value
	 * @param targetAgency
	 *            Agency of the target value
	 * @param targetScheme
	 *            Scheme of the target value
	 * @param sourceValue
	 *            Source value
	 * @return Target value
	 */
	String getMappedValue(String sourceAgency, String sourceScheme,
			String targetAgency, String targetScheme, String sourceValue);
}
