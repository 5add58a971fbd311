/*
 * Events fed to the status handlers to drive transitions, each flagged as an error event or not.
 */
package com.sap.it.op.mpl.status;

public enum MessageStatusEvent {

	PROCESSING(true), ERROR(true), FAILED(true),
	RETRY_TRIGGERED(false), COMPLETED(false), MAX_RETRIES(true), ESCALATED(true), RETRY(true), CANCELLED(true), DISCARDED(false), ABANDONED(true);
	
	private boolean errorEvent;
	
	private MessageStatusEvent(boolean errorEvent) {
		this.errorEvent = errorEvent;
	}
	
	public boolean isErrorEvent() {
		return errorEvent;
	}
}
