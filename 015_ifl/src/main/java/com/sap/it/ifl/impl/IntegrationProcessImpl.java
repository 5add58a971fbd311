/*
 * Integration process type adding nothing to AbstractProcessImpl; its constructor only forwards
 * the id.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.IntegrationProcess;

public class IntegrationProcessImpl extends AbstractProcessImpl implements IntegrationProcess{
	
	public IntegrationProcessImpl(String id) {
		super(id);
	}

}
