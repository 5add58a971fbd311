/*
 * State interface: calculateStatus returns the handler reached by an event, and getStatus names
 * the state.
 */
package com.sap.it.op.mpl.message.status;

import com.sap.it.op.mpl.status.MessageStatusEvent;

public interface MessageStatusHandler {

	public MessageStatusHandler calculateStatus(MessageStatusEvent statusChanged);
	
	public MessageStatus getStatus();
}
