/*
 * Singleton state object for an abandoned message: calculateStatus maps each incoming event to the
 * next state object, and getStatus reports ABANDONED.
 */
package com.sap.it.op.mpl.message.status;

import com.sap.it.op.mpl.status.MessageStatusEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbandonedStatus implements MessageStatusHandler {

	private static final Logger LOG = LoggerFactory.getLogger(AbandonedStatus.class);
	
	public static final MessageStatusHandler INSTANCE = new AbandonedStatus();
	
	private AbandonedStatus() {
	}

	@Override
	public MessageStatusHandler calculateStatus(MessageStatusEvent statusChanged) {
		switch(statusChanged) {
		case RETRY_TRIGGERED:
		case RETRY:
		case PROCESSING:
			return RetryStatus.INSTANCE;
		default:
			LOG.debug("Ignoring invalid status transition from ABANDONED to {}",statusChanged.name());
		}
		// Every other event, DISCARDED included, keeps the message abandoned instead of throwing,
		// so stray events cause no error here.
		return INSTANCE;
	}

	@Override
	public MessageStatus getStatus() {
		return MessageStatus.ABANDONED;
	}

}
