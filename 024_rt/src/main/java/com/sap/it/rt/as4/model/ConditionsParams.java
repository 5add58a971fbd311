package com.sap.it.rt.as4.model;

/**
 * The Class ConditionsParams.
 */
public class ConditionsParams {

	/** The body size. */
	private int bodySize;
	
	/** The attachments size. */
	private int attachmentsSize;

	/**
	 * Gets the body size.
	 *
	 * @return the body size
	 */
	public int getBodySize() {
		return bodySize;
	}

	/**
	 * Sets the body size.
	 *
	 * @param bodySize the new body size
	 */
	public void setBodySize(int bodySize) {
		this.bodySize = bodySize;
	}

	/**
	 * Gets the attachments size.
	 *
	 * @return the attachments size
	 */
	public int getAttachmentsSize() {
		return attachmentsSize;
	}

	/**
	 * Sets the attachments size.
	 *
	 * @param attachmentsSize the new attachments size
	 */
	public void setAttachmentsSize(int attachmentsSize) {
		this.attachmentsSize = attachmentsSize;
	}
}
