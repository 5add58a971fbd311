/*
 * Adds a settable element type to the base element and reads version and alias from the properties
 * "componentVersion" and "activityType". Incoming and outgoing sequences are null by default;
 * participants override them.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.FlowElement;

import java.util.List;

public class FlowElementImpl extends BaseElementImpl implements FlowElement {
	
	/**
	 * Null until set; AbstractProcessImpl.getAllFlowSteps leaves out step impls whose type is null
	 * or "".
	 */
	private String elementType ;
	
	public FlowElementImpl(String id) {
		super(id);
	}
	
	public String getComponentVersion() {
		return getProperty("componentVersion");
	}

	public String getElementAlias() {
		return getProperty("activityType");
	}

	@Override
	public String getElementType() {
		return elementType;
	}
	
	public void setElementType(String elementType){
		this.elementType=elementType;
	}

	public List<FlowElement> getIncomingSequences() {
		return null;
	}

	public List<FlowElement> getOutgoingSequences() {
		return null;
	}
	
	
}
