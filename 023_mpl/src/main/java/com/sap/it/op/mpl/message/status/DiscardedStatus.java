/*
 * Singleton terminal state for a discarded message: calculateStatus ignores every event and
 * returns this instance, so the status stays DISCARDED.
 */
package com.sap.it.op.mpl.message.status;

import com.sap.it.op.mpl.status.MessageStatusEvent;

public class DiscardedStatus implements MessageStatusHandler {

	public static final MessageStatusHandler INSTANCE = new DiscardedStatus();
	
	private DiscardedStatus() {
	}
	
	@Override
	public MessageStatusHandler calculateStatus(MessageStatusEvent statusChanged) {
		return INSTANCE;
	}

	@Override
	public MessageStatus getStatus() {
		return MessageStatus.DISCARDED;
	}

}
