package com.sap.it.spc.jaxb.api;

import com.sap.it.spc.jaxb.impl.IFlowJAXBImpl;

/**
 * API class to obtain the Iflow JAXB Handler.
 * 
 */
public class IFlowJAXBHandler {

	private IFlowJAXB iFlowjaxb = null;

	/**
	 * Creates the Iflow JAXB Handler.
	 * 
	 */
	public IFlowJAXBHandler() {
		// Each handler owns one new implementation instance, so handlers share no state with each
		// other.
		iFlowjaxb = new IFlowJAXBImpl();
	}

	/**
	 * Obtains the Iflow JAXB Handler.
	 * 
	 * @return Iflow JAXB Handler as an {@link IFlowJAXB}.
	 */
	public IFlowJAXB getHandler() {
		return iFlowjaxb;
	}

}
