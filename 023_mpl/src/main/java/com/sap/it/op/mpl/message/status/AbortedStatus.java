/*
 * Singleton state object for an aborted message, with the same transitions as the abandoned state:
 * retry, retry-trigger and processing events reopen it as RETRY.
 */
package com.sap.it.op.mpl.message.status;

import com.sap.it.op.mpl.status.MessageStatusEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbortedStatus implements MessageStatusHandler {

	private static final Logger LOG = LoggerFactory.getLogger(AbortedStatus.class);
	
	public static final MessageStatusHandler INSTANCE = new AbortedStatus();
	
	private AbortedStatus() {
	}

	@Override
	public MessageStatusHandler calculateStatus(MessageStatusEvent statusChanged) {
		switch(statusChanged) {
		case RETRY_TRIGGERED:
		case RETRY:
		case PROCESSING:
			return RetryStatus.INSTANCE;
		default:
			LOG.debug("Ignoring invalid status transition from ABORTED to {}",statusChanged.name());
		}
		// Other events are logged at debug level and ignored, so the state stays ABORTED.
		return INSTANCE;
	}

	@Override
	public MessageStatus getStatus() {
		return MessageStatus.ABORTED;
	}

}
