/*
 * Singleton state for a message being retried; retry, error and processing events keep it here,
 * while final events move it to their matching state.
 */
package com.sap.it.op.mpl.message.status;

import com.sap.it.op.mpl.status.MessageStatusEvent;

public class RetryStatus implements MessageStatusHandler {

	public static final MessageStatusHandler INSTANCE = new RetryStatus();

	private RetryStatus() {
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
		case RETRY:
		case RETRY_TRIGGERED:
		case ERROR:
		case PROCESSING:
			return INSTANCE;
		// After MAX_RETRIES the message goes to ERROR; from there retry-like events return it to
		// RETRY.
		case MAX_RETRIES:
			return ErrorStatus.INSTANCE;
		case CANCELLED:
			return CancelledStatus.INSTANCE;
		case ABANDONED:
			return AbandonedStatus.INSTANCE;
		// DISCARDED is the only event that throws here.
		default:
			throw new IllegalArgumentException("No valid event for this Status: " + statusChanged.name());
		}
	}

	@Override
	public MessageStatus getStatus() {
		return MessageStatus.RETRY;
	}

}
