/*
 * Connection between two flow elements, named by string source and target ids, which
 * BaseParticipantImpl matches against its own id. Its alias is the "ComponentType" property, not
 * the "activityType" FlowElementImpl reads.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.Channel;
import com.sap.it.ifl.api.IntegrationFlow;

public class ChannelImpl extends FlowElementImpl implements Channel {

	/**
	 * Both ids stay null until set.
	 */
	private String srcFlowId;
	private String targetFlowId;
	private IntegrationFlow integrationFlow;
	
	
	public ChannelImpl(String id) {
		super(id);	
	}

	@Override
	public String getSourceFlowElementId() {

		return srcFlowId;
	}

	@Override
	public String getTargetFlowElementId() {

		return targetFlowId;
	}

	public void setSourceFlowElementId(String srcFlowElementId){
		this.srcFlowId = srcFlowElementId;
	}
	
	public void setTargetFlowElementId(String targetFlowElementId){
		this.targetFlowId = targetFlowElementId;
	}
	
	
	
	@Override
	public String getElementAlias() {
		return getProperty("ComponentType");
	}

	public IntegrationFlow getIntegrationFlow() {
		return integrationFlow;
	}

	public void setIntegrationFlow(IntegrationFlow integrationFlow) {
		this.integrationFlow = integrationFlow;
	}
	
	

}
