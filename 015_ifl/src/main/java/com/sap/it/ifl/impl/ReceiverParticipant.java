package com.sap.it.ifl.impl;

/**
 * Class representing the receiver participant in the integration flow
 */

public class ReceiverParticipant extends BaseParticipantImpl{
	/**
	 * Adds no behaviour beyond its base.
	 */
	public ReceiverParticipant(String id, IntegrationFlowImpl iflowImpl) {
		super(id, iflowImpl);
	}
}
