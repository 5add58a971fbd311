/*
 * Singleton state object for a completed message; a few follow-up events change it, and events
 * that would reopen processing are rejected.
 */
package com.sap.it.op.mpl.message.status;

import com.sap.it.op.mpl.status.MessageStatusEvent;

public class CompletedStatus implements MessageStatusHandler {

	public static final MessageStatusHandler INSTANCE = new CompletedStatus();

	private CompletedStatus() {
	}

	@Override
	public MessageStatusHandler calculateStatus(MessageStatusEvent statusChanged) {
		switch (statusChanged) {
		case COMPLETED:
			return INSTANCE;
		case FAILED:
			return FailedStatus.INSTANCE;
		case ESCALATED:
			return EscalatedStatus.INSTANCE;
		// A cancel after completion leaves the message COMPLETED.
		case CANCELLED:
			return INSTANCE;
		case ABANDONED:
			return AbandonedStatus.INSTANCE;
		// PROCESSING, ERROR, RETRY, RETRY_TRIGGERED, MAX_RETRIES and DISCARDED all land here and
		// throw IllegalArgumentException.
		default:
			throw new IllegalArgumentException("No valid event for this Status: "+statusChanged.name());
		}
	}

	@Override
	public MessageStatus getStatus() {
		return MessageStatus.COMPLETED;
	}

}
