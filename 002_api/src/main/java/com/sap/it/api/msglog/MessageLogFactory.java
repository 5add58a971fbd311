package com.sap.it.api.msglog;

/**
 * Gives scripts the message log of the message they process.
 */
public interface MessageLogFactory {

	/**
	 * @param context the exchange (or exchange property provider) of the message
	 */
	MessageLog getMessageLog(Object context);
}
