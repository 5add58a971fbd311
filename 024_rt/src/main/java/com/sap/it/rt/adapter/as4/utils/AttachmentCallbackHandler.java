package com.sap.it.rt.adapter.as4.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.commons.io.IOUtils;
import org.apache.wss4j.common.ext.AttachmentRequestCallback;
import org.apache.wss4j.common.ext.AttachmentResultCallback;

/**
 * This callback will be used when sending or processing message with attachments.
 * 
 * 
 */
public class AttachmentCallbackHandler implements CallbackHandler {
	@SuppressWarnings("CPD-START")
	private Map<String, org.apache.wss4j.common.ext.Attachment> attachments;
	private org.apache.wss4j.common.ext.Attachment resultAttachment = null;

	public AttachmentCallbackHandler(Map<String, org.apache.wss4j.common.ext.Attachment> attachments) {
		this.attachments = attachments;
	}

	/**
	 * Supplies the known attachments on request and collects result attachments.
	 */
	public void handle(Callback[] callbacks)
			throws IOException, UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof AttachmentRequestCallback) {
				AttachmentRequestCallback attachmentRequestCallback = (AttachmentRequestCallback) callbacks[i];
				// With no map set, a request callback is left untouched.
				if (null != attachments) {
					List<org.apache.wss4j.common.ext.Attachment> requestAttachment = new ArrayList<org.apache.wss4j.common.ext.Attachment>();
					for (Map.Entry<String, org.apache.wss4j.common.ext.Attachment> att : attachments
							.entrySet()) {
						requestAttachment.add(att.getValue());
					}
					attachmentRequestCallback.setAttachments(requestAttachment);
				}

			} else if (callbacks[i] instanceof AttachmentResultCallback) {
				AttachmentResultCallback attachmentResultCallback = (AttachmentResultCallback) callbacks[i];
				// The map is created on the first result so results can be stored even when none
				// were supplied.
				if (null == attachments) {
					attachments = new HashMap<String, org.apache.wss4j.common.ext.Attachment>();
				}
				// The content is buffered, so the result can still be read after a later step
				// (the signature check) has read the attachment in the map.
				byte[] content = IOUtils.toByteArray(attachmentResultCallback.getAttachment().getSourceStream());
				attachmentResultCallback.getAttachment().setSourceStream(new ByteArrayInputStream(content));
				// A repeated attachment id replaces the earlier entry.
				attachments.put(attachmentResultCallback.getAttachmentId(),
						attachmentResultCallback.getAttachment());
				if (resultAttachment == null) {
					// For the moment, only see the first attachment as the
					// result, if necessary, we need to add a
					// parameterstore
					// to store all decrypted attachment
					resultAttachment = new org.apache.wss4j.common.ext.Attachment();
					resultAttachment.setId(attachmentResultCallback.getAttachmentId());
					resultAttachment.setSourceStream(new ByteArrayInputStream(content));
				}
			}
		}
	}

	public Map<String, org.apache.wss4j.common.ext.Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(Map<String, org.apache.wss4j.common.ext.Attachment> attachments) {
		this.attachments = attachments;
	}
	@SuppressWarnings("CPD-END")
	public org.apache.wss4j.common.ext.Attachment getResultAttachment() {
		return resultAttachment;
	}

	public void setResultAttachment(org.apache.wss4j.common.ext.Attachment resultAttachment) {
		this.resultAttachment = resultAttachment;
	}
}
