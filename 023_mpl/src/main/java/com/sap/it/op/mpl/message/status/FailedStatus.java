/*
 * Singleton terminal state for a failed message: calculateStatus ignores every event and returns
 * this instance, so the status stays FAILED.
 */
package com.sap.it.op.mpl.message.status;

import com.sap.it.op.mpl.status.MessageStatusEvent;

public class FailedStatus implements MessageStatusHandler{

	public static final MessageStatusHandler INSTANCE = new FailedStatus();
	
	private FailedStatus() {
	}

	@Override
	public MessageStatusHandler calculateStatus(MessageStatusEvent statusChanged) {
		return INSTANCE;
	}

	@Override
	public MessageStatus getStatus() {
		return MessageStatus.FAILED;
	}

}
