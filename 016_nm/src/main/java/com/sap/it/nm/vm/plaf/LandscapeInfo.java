package com.sap.it.nm.vm.plaf;

import com.sap.it.nm.types.contract.Named;

/**
 * Provides information about a landscape
 *
 */
public interface LandscapeInfo extends Named {

	/**
	 * Retrieves the domain where the landscape is active
	 *
	 * @return the landscape domain
	 */
	public String getDomain();

	/**
	 * Retrieves the landscape name, e.g. "eu01"
	 *
	 * @return the name of the landscape
	 */
	public String getName();

	/**
	 * Retrieves the region name of the landscape
	 *
	 * @return the name of the region
	 */
	public String getRegionName();

	/**
	 * Retrieves the information whether this landscape is only accessible from
	 * intranet.
	 * 
	 * @return true, if this landscape is not (X.509 certificate set in NM cluster
	 *         directory) internet facing. Otherwise false.
	 */
	public Boolean isLandscapeInternal();
}
