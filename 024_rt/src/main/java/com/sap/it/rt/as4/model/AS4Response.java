package com.sap.it.rt.as4.model;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.xml.soap.SOAPMessage;
/**
 * What came back from the partner for one sent message: the reply's SOAP part and ids, the HTTP
 * response headers, the request as sent and, for a pull, the pulled payloads.
 */
public class AS4Response {
	/**
	 * Held by reference, like the request message; the setters copy nothing.
	 */
	private byte[] soapMessage;
	private SOAPMessage requestMessage;
	/**
	 * Null until setResponseHeaders is called; each header name maps to all its values.
	 */
	private Map<String, List<String>> responseHeaders;
	private String messageId;
	private String refToMessageId;
	private String conversationId;
	/**
	 * Never null and starts empty; getAttachments returns this list itself, so callers add pulled
	 * payloads through it.
	 */
	private List<byte[]> attachments = new ArrayList<>();

	public byte[] getSoapMessage() {
		return soapMessage;
	}

	public void setSoapMessage(byte[] soapMessage) {
		this.soapMessage = soapMessage;
	}

	public SOAPMessage getRequestMessage() {
		return requestMessage;
	}

	public void setRequestMessage(SOAPMessage requestMessage) {
		this.requestMessage = requestMessage;
	}

	public Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}

	public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getRefToMessageId() {
		return refToMessageId;
	}

	public void setRefToMessageId(String refToMessageId) {
		this.refToMessageId = refToMessageId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public List<byte[]> getAttachments() {
		return attachments;
	}
}
