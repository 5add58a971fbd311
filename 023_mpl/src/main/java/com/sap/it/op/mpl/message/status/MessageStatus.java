/*
 * Enumerates the message statuses, tying each to its singleton handler plus a priority, a final
 * flag and an erroneous flag. OverallStatusUtil compares priorities to pick the dominant status
 * among several providers and uses the final flag to stop a final status from being replaced by a
 * lower-priority one.
 */
package com.sap.it.op.mpl.message.status;

public enum MessageStatus {

	COMPLETED (CompletedStatus.INSTANCE, 0, true, false),
	FAILED (FailedStatus.INSTANCE, 10, true, true),
	PROCESSING (ProcessingStatus.INSTANCE, 100, false, false),
	RETRY (RetryStatus.INSTANCE, 110, false, true),
	ERROR (ErrorStatus.INSTANCE, 120, false, true),
	@Deprecated
	ABORTED (AbortedStatus.INSTANCE, 200, false, true),
	ABANDONED (AbandonedStatus.INSTANCE, 201, false, true),
	CANCELLED (CancelledStatus.INSTANCE, 210, true, true),
	ESCALATED (EscalatedStatus.INSTANCE, 220, true, true),
	DISCARDED (DiscardedStatus.INSTANCE, 230, true, false);

	private final MessageStatusHandler handler;
	/**
	 * Higher numbers win when several providers report, e.g. ERROR (120) beats RETRY (110).
	 */
	private final int priority;
	private final boolean finalStatus;
	/** Whether this status counts as erroneous */
	private final boolean erroneous;
	
	MessageStatus(MessageStatusHandler handler, int priority, boolean finalStatus, boolean erroneous){
		this.handler = handler;
		this.priority = priority;
		this.finalStatus = finalStatus;
		this.erroneous = erroneous;
	}

	public MessageStatusHandler getHandler() {
		return handler;
	}

	public int getPriority() {
		return priority;
	}

	public boolean isFinalStatus() {
		return finalStatus;
	}
	
	public boolean isErroneous() {
		return erroneous;
	}
}
