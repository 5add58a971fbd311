/*
 * Participant subtype adding nothing to BaseParticipantImpl; its constructor forwards id and flow.
 */
package com.sap.it.ifl.impl;

public class SenderParticipant extends BaseParticipantImpl{
	public SenderParticipant(String id, IntegrationFlowImpl iflowImpl) {
		super(id, iflowImpl);
	}
}
