package com.sap.it.rt.adapter.as4.security;

import com.sap.it.rt.as4.util.AS4Util;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import org.apache.wss4j.common.ext.Attachment;
import org.apache.wss4j.common.ext.AttachmentRequestCallback;
import org.apache.wss4j.common.ext.AttachmentResultCallback;

/**
 * Hands the attachments of an outgoing message to WS-Security (for signing and encryption) and
 * collects the attachments it gives back, e.g. the encrypted ones. Contents are kept as bytes, so
 * each request gets streams that can be read again.
 */
public class AttachmentCallbackHandler implements CallbackHandler {

	/**
	 * The list is kept as given. copy replaces each attachment's stream in place.
	 */
	private final List<Attachment> attachments;
	private final List<Attachment> responseAttachments = new ArrayList<>();

	public AttachmentCallbackHandler(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (Callback callback : callbacks) {
			if (callback instanceof AttachmentRequestCallback) {
				AttachmentRequestCallback request = (AttachmentRequestCallback) callback;
				String id = request.getAttachmentId();
				List<Attachment> requested = new ArrayList<>();
				for (Attachment attachment : attachments) {
					// A null id or the id "Attachments" selects every attachment. An unknown id
					// gives an empty list, not an error.
					if (id == null || "Attachments".equals(id) || id.equals(attachment.getId())) {
						requested.add(copy(attachment));
					}
				}
				request.setAttachments(requested);
			} else if (callback instanceof AttachmentResultCallback) {
				// The result's stream is read to the end here. copy gives the original a new
				// stream over the same bytes.
				responseAttachments.add(copy(((AttachmentResultCallback) callback).getAttachment()));
			} else {
				// Any other callback type ends the whole batch. Callbacks earlier in the array
				// have already been handled.
				throw new UnsupportedCallbackException(callback);
			}
		}
	}

	/**
	 * @return a copy whose content is buffered; the original gets a fresh stream over the same bytes
	 */
	private static Attachment copy(Attachment attachment) throws IOException {
		// Reading consumes the source stream, so the original gets a new stream before the copy is
		// made.
		byte[] content = AS4Util.getBytesFromStream(attachment.getSourceStream());
		attachment.setSourceStream(new ByteArrayInputStream(content));
		Attachment copy = new Attachment();
		copy.setId(attachment.getId());
		copy.setMimeType(attachment.getMimeType());
		copy.addHeaders(attachment.getHeaders());
		copy.setSourceStream(new ByteArrayInputStream(content));
		return copy;
	}

	/**
	 * @return the attachments WS-Security handed back, in the order it did
	 */
	public List<Attachment> getResponseAttachments() {
		return responseAttachments;
	}
}
