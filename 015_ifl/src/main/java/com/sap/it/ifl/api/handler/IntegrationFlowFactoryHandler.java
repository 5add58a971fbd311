package com.sap.it.ifl.api.handler;

import com.sap.it.ifl.api.IntegrationFlowFactory;
import com.sap.it.ifl.api.impl.IntegrationFlowFactoryImpl;

/**
 * Holds one factory instance created at construction, so every caller of this handler shares it;
 * the factory keeps no model between calls.
 */
public class IntegrationFlowFactoryHandler {

	private IntegrationFlowFactory _factory;
	
	public IntegrationFlowFactoryHandler(){
		_factory = new IntegrationFlowFactoryImpl();
	}
	
	/**
	 * @return the _factory
	 */
	public IntegrationFlowFactory getIntegrationFlowFactory() {
		return _factory;
	}
}
