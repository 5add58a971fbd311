/*
 * Singleton state object for a cancelled message, which is sticky: every listed event returns this
 * same instance.
 */
package com.sap.it.op.mpl.message.status;

import com.sap.it.op.mpl.status.MessageStatusEvent;

public class CancelledStatus implements MessageStatusHandler {

	public static final MessageStatusHandler INSTANCE = new CancelledStatus();
	
	private CancelledStatus() {
	}

	@Override
	public MessageStatusHandler calculateStatus(MessageStatusEvent statusChanged) {
		switch(statusChanged) {
		case COMPLETED:
		case FAILED:
		case RETRY_TRIGGERED:
		case RETRY:
		case ERROR:
		case MAX_RETRIES:
		case ESCALATED:
		case CANCELLED:
		case PROCESSING:
		case ABANDONED:
			return INSTANCE;
		// Only DISCARDED reaches this branch, since every other MessageStatusEvent constant is
		// listed above; it throws rather than moving a cancelled message to discarded.
		default:
			throw new IllegalArgumentException("No valid event for this Status: "+statusChanged.name());
		}
	}

	@Override
	public MessageStatus getStatus() {
		return MessageStatus.CANCELLED;
	}

}
