package com.sap.it.rt.as4.model;

/**
 * One payload part of an outgoing message; encryption replaces its content with the cipher text.
 */
public class AS4Attachment {
	private String contentID;
	private byte[] content;
	private String mimeType;
	private boolean compressed;

	/**
	 * @param contentID content id in angle brackets
	 * @param compressed true when the content is gzip compressed
	 */
	public AS4Attachment(String contentID, byte[] content, String mimeType, boolean compressed) {
		this.contentID = contentID;
		// The array is kept, not copied, so later writes by the caller show in this attachment.
		this.content = content;
		this.mimeType = mimeType;
		this.compressed = compressed;
	}

	public String getContentID() {
		return contentID;
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * Only content can change; id, MIME type and compressed flag stay as constructed.
	 */
	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getMimeType() {
		return mimeType;
	}

	public boolean isCompressed() {
		return compressed;
	}
}
