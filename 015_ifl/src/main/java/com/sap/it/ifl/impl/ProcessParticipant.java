/*
 * Participant that records one integration process; IntegrationFlowImpl.getParticipantForProcess
 * finds it by matching that process's id.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.IntegrationProcess;

public class ProcessParticipant extends BaseParticipantImpl {
	public ProcessParticipant(String id, IntegrationFlowImpl iflowImpl) {
		super(id, iflowImpl);
	}

	/**
	 * Null until setIntegrationProcess is called, as addProcessParticipant does.
	 */
	private IntegrationProcess integrationProcess;
	@Override
	public IntegrationProcess getIntegrationProcess() {
		return integrationProcess;
	}
	
	public void setIntegrationProcess(IntegrationProcess integrationProcess){
		this.integrationProcess = integrationProcess;
	}
}
