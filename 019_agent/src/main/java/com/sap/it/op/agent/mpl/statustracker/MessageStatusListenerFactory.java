/*
 * Hands out one shared listener that only writes a debug line per change, naming the root MPL's
 * message GUID and overall status; it never changes the MPL and ignores statusChangeLogged.
 */
package com.sap.it.op.agent.mpl.statustracker;

import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives the status listener of the agent, which traces the overall status of each MPL as it changes.
 */
public final class MessageStatusListenerFactory {

	private static final Logger LOG = LoggerFactory.getLogger(MessageStatusListener.class);

	private static final MessageStatusListener LISTENER = new MessageStatusListener() {
		@Override
		public void onMessageProcessingLogChanged(MessageProcessingLogPart mplPart, boolean statusChangeLogged) {
			// The check skips the root lookup and both key reads entirely when debug logging is
			// off.
			if (LOG.isDebugEnabled()) {
				MessageProcessingLogPart root = mplPart.getRoot();
				LOG.debug("MPL {} has overall status {}", root.get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID),
						root.get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS));
			}
		}
	};

	private MessageStatusListenerFactory() {}

	public static MessageStatusListener getInstance() {
		return LISTENER;
	}
}
