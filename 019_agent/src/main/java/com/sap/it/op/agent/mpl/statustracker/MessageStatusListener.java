package com.sap.it.op.agent.mpl.statustracker;

import com.sap.it.op.mpl.MessageProcessingLogPart;

/**
 * Told each time a status event was reported to an MPL.
 */
public interface MessageStatusListener {

	/**
	 * @param statusChangeLogged whether the status change was logged in the MPL
	 */
	void onMessageProcessingLogChanged(MessageProcessingLogPart mplPart, boolean statusChangeLogged);
}
