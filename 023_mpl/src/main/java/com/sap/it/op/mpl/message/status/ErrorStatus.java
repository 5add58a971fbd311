/*
 * Singleton state object for a message in error; calculateStatus routes each event to the next
 * state, with retry-like events sending it back to RETRY.
 */
package com.sap.it.op.mpl.message.status;

import com.sap.it.op.mpl.status.MessageStatusEvent;

public class ErrorStatus implements MessageStatusHandler {

	public static final MessageStatusHandler INSTANCE = new ErrorStatus();
	
	private ErrorStatus() {
	}

	@Override
	public MessageStatusHandler calculateStatus(MessageStatusEvent statusChanged) {
		switch(statusChanged) {
		case ESCALATED:
			return EscalatedStatus.INSTANCE;
		case COMPLETED:
			return CompletedStatus.INSTANCE;
		case FAILED:
			return FailedStatus.INSTANCE;
		case RETRY_TRIGGERED:
		case RETRY:
		case ERROR:
		case PROCESSING:
			return RetryStatus.INSTANCE;
		// MAX_RETRIES keeps the message in ERROR, the state that ProcessingStatus and RetryStatus
		// also move to on this event.
		case MAX_RETRIES:
			return INSTANCE;
		case CANCELLED:
			return CancelledStatus.INSTANCE;
		case ABANDONED:
			return AbandonedStatus.INSTANCE;
		default:
			throw new IllegalArgumentException("No valid event for this Status: "+statusChanged.name());
		}
	}

	@Override
	public MessageStatus getStatus() {
		return MessageStatus.ERROR;
	}

}
