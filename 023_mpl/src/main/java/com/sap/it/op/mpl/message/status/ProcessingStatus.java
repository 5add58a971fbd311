/*
 * Singleton initial state: a StatusProvider and a StatusEngine start at it, and calculateStatus
 * maps each event to the next handler.
 */
package com.sap.it.op.mpl.message.status;

import com.sap.it.op.mpl.status.MessageStatusEvent;

public class ProcessingStatus implements MessageStatusHandler {

	public static final MessageStatusHandler INSTANCE = new ProcessingStatus();
	
	private ProcessingStatus() {
	}

	@Override
	public MessageStatusHandler calculateStatus(MessageStatusEvent statusChanged) {
		switch (statusChanged) {
		case ESCALATED:
			return EscalatedStatus.INSTANCE;
		case COMPLETED:
			return CompletedStatus.INSTANCE;
		case FAILED:
			return FailedStatus.INSTANCE;
		case RETRY_TRIGGERED:
		case RETRY:
		case ERROR:
			return RetryStatus.INSTANCE;
		// Reaching the retry limit moves the message to ERROR rather than FAILED.
		case MAX_RETRIES:
			return ErrorStatus.INSTANCE;
		case CANCELLED:
			return CancelledStatus.INSTANCE;
		case PROCESSING:
			return INSTANCE;
		case DISCARDED:
			return DiscardedStatus.INSTANCE;
		case ABANDONED:
			return AbandonedStatus.INSTANCE;
		// All eleven event constants are handled above, so this throw is reachable only for a
		// constant added to MessageStatusEvent later.
		default:
			throw new IllegalArgumentException("No valid event for this Status: "+statusChanged.name());
		}
	}

	@Override
	public MessageStatus getStatus() {
		return MessageStatus.PROCESSING;
	}

}
