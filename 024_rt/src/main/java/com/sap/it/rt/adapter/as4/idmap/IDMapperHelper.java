package com.sap.it.rt.adapter.as4.idmap;

import com.sap.esb.idmap.IDMapper;

/**
 * Holds the ID mapper service of the runtime, which the runtime sets when it binds the adapter.
 * Without it, correlation and resend bookkeeping keep nothing.
 */
public class IDMapperHelper {

	/**
	 * Static, so getIDMapper works without an instance; each setIDMapper call replaces it for
	 * every user.
	 */
	private static IDMapper idMapper;

	public void setIDMapper(IDMapper mapper) {
		idMapper = mapper;
	}

	/**
	 * @return the bound ID mapper, or null
	 */
	public static IDMapper getIDMapper() {
		return idMapper;
	}
}
