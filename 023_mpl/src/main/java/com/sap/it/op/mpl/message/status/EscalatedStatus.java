/*
 * Singleton terminal state for an escalated message: calculateStatus ignores every event and
 * returns this instance, so the status stays ESCALATED.
 */
package com.sap.it.op.mpl.message.status;

import com.sap.it.op.mpl.status.MessageStatusEvent;

public class EscalatedStatus implements MessageStatusHandler {

	public static final MessageStatusHandler INSTANCE = new EscalatedStatus();
	
	private EscalatedStatus() {
	}
	
	@Override
	public MessageStatusHandler calculateStatus(MessageStatusEvent statusChanged) {
		return INSTANCE;
	}

	@Override
	public MessageStatus getStatus() {
		return MessageStatus.ESCALATED;
	}

}
