/*
 * MessageLog implementation that writes typed custom properties, text attachments and user-defined
 * header attributes into one MessageProcessingLogPart. Every public method first calls assertOpen,
 * which only logs an error when the part is already marked completed. Each method then does
 * nothing when the part is null. Typed values are stored under a key built from the value's Java
 * type and the given name. Attachments go through the MplAttachmentWriter, and any failure there
 * is logged with the message GUID and swallowed.
 */
package com.sap.it.op.agent.mpl.factory.impl;

import com.sap.it.api.msglog.MessageLog;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.collector.camel.MplUtil;
import com.sap.it.op.agent.mpl.MplAttachmentWriter;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageLogImpl implements MessageLog {

	private static final Logger LOG = LoggerFactory.getLogger(MessageLogImpl.class);

	private final MessageProcessingLogPart mplPart;
	private final MplAttachmentWriter mplAttachmentWriter;

	/**
	 * Either argument may be null: each method checks the part, and addAttachmentAsString also
	 * checks the writer.
	 */
	public MessageLogImpl(MessageProcessingLogPart mplPart, MplAttachmentWriter mplAttachmentWriter) {
		this.mplPart = mplPart;
		this.mplAttachmentWriter = mplAttachmentWriter;
	}

	/**
	 * Protected access to the wrapped part for subclasses; it may be null.
	 */
	protected MessageProcessingLogPart getMplPart() {
		return mplPart;
	}

	@Override
	public void setStringProperty(final String name, final String value) {
		assertOpen();
		if (mplPart != null) {
			// The key pairs the name with String.class; the other typed setters follow the same
			// pattern with their own value class.
			mplPart.put(TypedMessageProcessingLogKey.grantKey(String.class, name), value);
		}
	}

	@Override
	public void setIntegerProperty(final String name, final Integer value) {
		assertOpen();
		if (mplPart != null) {
			mplPart.put(TypedMessageProcessingLogKey.grantKey(Integer.class, name), value);
		}
	}

	@Override
	public void setLongProperty(final String name, final Long value) {
		assertOpen();
		if (mplPart != null) {
			mplPart.put(TypedMessageProcessingLogKey.grantKey(Long.class, name), value);
		}
	}

	@Override
	public void setBooleanProperty(final String name, final Boolean value) {
		assertOpen();
		if (mplPart != null) {
			mplPart.put(TypedMessageProcessingLogKey.grantKey(Boolean.class, name), value);
		}
	}

	@Override
	public void setFloatProperty(final String name, final Float value) {
		assertOpen();
		if (mplPart != null) {
			mplPart.put(TypedMessageProcessingLogKey.grantKey(Float.class, name), value);
		}
	}

	@Override
	public void setDoubleProperty(final String name, final Double value) {
		assertOpen();
		if (mplPart != null) {
			mplPart.put(TypedMessageProcessingLogKey.grantKey(Double.class, name), value);
		}
	}

	@Override
	public void setDateProperty(final String name, final Date value) {
		assertOpen();
		if (mplPart != null) {
			mplPart.put(TypedMessageProcessingLogKey.grantKey(Date.class, name), value);
		}
	}

	@Override
	public void addAttachmentAsString(final String name, final String text, final String mediaType) {
		assertOpen();
		if (mplPart != null) {
			if (mplAttachmentWriter != null) {
				// Text that StringTools.isEmpty reports as empty is not written and is only logged
				// at debug level.
				if (!StringTools.isEmpty(text)) {
					// Throwable is caught, so no attachment write error of any kind reaches the
					// caller.
					try {
						this.mplAttachmentWriter.addMplTextAttachment(mplPart, name, text, mediaType);
					} catch (Throwable t) {

						// The GUID is read from the root part when there is one, otherwise from
						// this part, so the error log names the whole message.
						String guid = "unknown";
						if (mplPart.getRoot() != null) {
							guid = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
						} else {
							guid = mplPart.get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
						}

						LOG.error("Ignoring error during writing attachment on MPL {} via MessageLog API: {}", guid, t.getMessage(), t);
					}
				} else {

					LOG.debug("MplAttachmentText is null or empty!", name, mplPart.getRoot() != null ? mplPart.getRoot().getId() : null);
				}
			} else {
				// Without a writer the attachment is dropped and only a warning is logged.
				LOG.warn("MplAttachmentWriter is null!");
			}
		}
	}

	@Override
	public void addCustomHeaderProperty(final String name, final String value) {
		assertOpen();
		if (mplPart != null) {
			// User-defined attributes are handed to the shared MplUtil instance, which writes them
			// into the part.
			MplUtil.getInstance().addUserDefinedAttribute(mplPart, name, value);
		}
	}

	protected void assertOpen() {
		if (mplPart != null && mplPart.isMarkedAsCompleted()) {
			// modifying a completed log is only reported, not rejected
			LOG.error("MessageLog instance is modified, but it is already closed. Error is ignored for now.");
		}
	}
}
