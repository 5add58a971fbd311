package com.sap.it.api.msg;

/**
 * Provides access to the size of a message.
 */
public interface MessageSizeInformation {

	/**
	 * Provides access to the size of a message (in Bytes).
	 * 
	 * @return the size in Bytes.
	 */
	long getMessageSize();

	/**
	 * Provides access to the body size of a message, without any attachments
	 * (in Bytes).
	 * 
	 * @return the size in Bytes.
	 */
	long getBodySize();

	/**
	 * Provides access to the accumulated attachments size for a message (in
	 * Bytes).
	 * 
	 * @return the size in Bytes.
	 */
	long getAttachmentsSize();

}
