/*
 * Stores text attachments for a message processing log part in a message store and records each
 * stored attachment's name and URI on that part. addMplTextAttachment does nothing when the root's
 * log level is ERROR or NONE. Otherwise it builds name and content-type headers, encodes the text
 * in the charset named by the media type, or UTF-8 if there is none, and stores it only while the
 * circuit breaker is closed. The store, counter and breaker are set by the bind methods; the
 * unbind methods clear each one only if given the same instance. A missing store is logged, not
 * thrown.
 */
package com.sap.it.op.agent.collector.camel.impl;

import com.sap.esb.camel.message.storage.api.Message;
import com.sap.esb.camel.message.storage.api.MessageStorageWrite;
import com.sap.esb.camel.message.storage.api.MessageStoreException;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.mpl.MplAttachmentWriter;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.mpl.MplLogLevel;
import com.sap.it.op.agent.sample.mpl.MplAttachmentCircuitBreaker;
import com.sap.it.op.agent.sample.mpl.MplAttachmentCounter;
import com.sap.it.op.agent.spi.mpl.TypedAgentMplKeys;
import com.sap.it.op.mpl.AttachmentType;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Implementation for writing MPL Attachments.
 *
 */
@Service
@Component(immediate = true)
public class MplAttachmentWriterImpl implements MplAttachmentWriter {

	/**
	 * Matched against the whole lowercased media type; the greedy leading part makes group 1 take
	 * everything after the last "; charset=". For example, "text/plain; charset=utf-8" yields
	 * "utf-8", while "text/plain; charset=utf-8; x=y" yields "utf-8; x=y", which Charset.forName
	 * rejects, so the default is used.
	 */
	private static final Pattern CHARSET_PATTERN = Pattern.compile(".*;\\s*charset=(.*)");
	private static final Logger log = LoggerFactory.getLogger(MplAttachmentWriterImpl.class);
	static final Charset ATTACHMENT_DEFAULT_ENCODING = StandardCharsets.UTF_8;

	private static final String ATTACHMENT_NAME_HEADER = "SapAttachmentName";
	private static final String ATTACHMENT_CONTENT_TYPE_HEADER = "SapAttachmentContentType";
	/**
	 * Used when no media type is given, so that the stored header names the same charset the text
	 * is encoded with.
	 */
	private static final String ATTACHMENT_DEFAULT_MEDIA_TYPE = "text/plain; charset=utf-8";

	@Reference
	private MessageStorageWrite messageStore;

	@Reference
	private MplAttachmentCounter mplAttCounter;

	@Reference
	private MplAttachmentCircuitBreaker circuitBreaker;

	public void bindMessageStore(MessageStorageWrite messageStore) {
		this.messageStore = messageStore;
	}

	public void bindMplAttCounter(MplAttachmentCounter mplAttCounter){
	    this.mplAttCounter = mplAttCounter;
	}

	public void bindCircuitBreaker(MplAttachmentCircuitBreaker circuitBreaker){
	    this.circuitBreaker = circuitBreaker;
	}

	@Override
	public void addMplTextAttachment(MessageProcessingLogPart mplPart, String name, String text, String mediaType) {

		// Checked before the message store is looked at, so at these levels nothing is stored and
		// no store-related error is logged.
		if(isLogLevelErrorOrNone(mplPart)){
		    return;
        }

	    String contextName = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_CONTEXT_NAME);

		if (messageStore != null) {
			Map<String,String> headersMap = new HashMap<String,String>();

			headersMap.put(ATTACHMENT_NAME_HEADER, name);

			Charset encoding = null;

			if (StringTools.hasContent(mediaType)) {
				headersMap.put(ATTACHMENT_CONTENT_TYPE_HEADER, mediaType);
				// The caller's media type is stored as given; only the charset is taken from it,
				// with UTF-8 as the fallback.
				encoding = extractEncodingFromMediaType(mediaType);
			} else {
				headersMap.put(ATTACHMENT_CONTENT_TYPE_HEADER, ATTACHMENT_DEFAULT_MEDIA_TYPE);
				encoding = ATTACHMENT_DEFAULT_ENCODING;
			}

			// Stays null for null or empty text; the message is then stored without a body and the
			// counter is not updated.
			byte[] textBytes = null;
			if (StringTools.hasContent(text)) {
				textBytes = text.getBytes(encoding);
			}

			// When the breaker is not closed nothing is stored, and a log entry is written only if
			// there was text to store.
			if(circuitBreaker.isClosed()) {
			    try {
	                String mplId = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
	                String stepId = mplPart.get(TypedMessageProcessingLogKeys.TK_STEP_ID);

	                Message attachmentMessage = new Message();
	                attachmentMessage.setHeader(headersMap);

	                //Text attachments might be empty
	                if (textBytes != null) {
	                    ByteArrayInputStream attachmentBody = new ByteArrayInputStream(textBytes);
	                    attachmentMessage.setBody(attachmentBody);
	                    // The size counts encoded bytes, not characters: "é" counts 2 in UTF-8 but
	                    // 1 in ISO-8859-1.
	                    int mplAttLength = textBytes.length;

	                    log.info("Integration Flow \"{}\" is writing an MPL Attachment with name \"{}\" of size {}", contextName, name, mplAttLength);

	                    mplAttCounter.addCount(contextName, mplAttLength);
	                }

	                attachmentMessage.setMplID(mplId);
	                attachmentMessage.setStepID(stepId);
	                attachmentMessage.setTagKey(Message.TagKey.ATTACHMENT);

	                Map<String,String> attachmentProperties = new HashMap<String, String>();
	                // Ties the stored attachment to the root log's id under the SAP_RunId
	                // property.
	                attachmentProperties.put("SAP_RunId", mplPart.getRoot().getId());
	                attachmentMessage.setProperty(attachmentProperties);

	                // The returned URI is what the log part records to locate the attachment
	                // later.
	                URI attachmentUri = messageStore.add(attachmentMessage, true);

	                // The list is created on first use and put on the part, so later calls on the
	                // same part append to it.
	                List<AttachmentType> attachments = mplPart.get(TypedMessageProcessingLogKeys.TK_ATTACHMENTS);
	                if (attachments == null) {
	                    attachments = new ArrayList<AttachmentType>();
	                    mplPart.put(TypedMessageProcessingLogKeys.TK_ATTACHMENTS, attachments);
	                }

	                AttachmentType attachment = new AttachmentType();
	                attachment.setName(name);
	                attachment.setURI(attachmentUri);
	                attachments.add(attachment);

	            } catch (MessageStoreException e) {
	                // Only MessageStoreException is caught. The attachment is then not recorded on
	                // the part, although the counter has already been increased if there was text.
	                log.error("Could not save attachment \""+name+"\"", e);
	            }

			} else {
	            //Circuit breaker is open
			    if(textBytes != null){
			        log.error("Could not save MPL Attachment \"{}\" created by Integration Flow \"{}\" and containing {} bytes because circuit breaker is open", name, contextName, textBytes.length);
			    }
			}
		}
		else {
		    log.error("Could not save MPL Attachment \"{}\" created by Integration Flow \"{}\" because Message Store is unavailable", name, contextName);
		}
	}

	//Check whether the MPL Log Level Configuration is set to "ERROR" or "NONE". If so, don't write MPL Attachments
	public boolean isLogLevelErrorOrNone(MessageProcessingLogPart mplPart){

	    // Reads the configuration control data from the root, so all parts of one log share the
	    // same decision.
	    if(mplPart.getRoot().getControlData(TypedAgentMplKeys.TK_CONFIGURATION).getLogLevelInternal() == MplLogLevel.ERROR) {
	        log.info("MPL Log Level is set to ERROR. Not writing MPL attachments.");
	        return true;
	    }

	    if(mplPart.getRoot().getControlData(TypedAgentMplKeys.TK_CONFIGURATION).getLogLevelInternal() == MplLogLevel.NONE) {
            log.info("MPL Log Level is set to NONE. Not writing MPL attachments.");
            return true;
        }

	    return false;
	}

	private Charset extractEncodingFromMediaType(String mediaType) {
		// Lowercasing with a fixed locale lets "CHARSET=UTF-8" match and keeps the result the same
		// whatever the default locale is.
		Matcher matcher = CHARSET_PATTERN.matcher(mediaType.toLowerCase(Locale.ENGLISH));
		if (matcher.matches()) {
			String charset = matcher.group(1);
			// An empty value, as in "text/plain; charset=", skips the lookup and returns the
			// default.
			if (!StringTools.isEmpty(charset)) {
				try {
					return Charset.forName(charset);
				} catch (IllegalArgumentException e) {
					// Any IllegalArgumentException from the lookup, whether the name is malformed
					// or the charset is unsupported, ends here, and the method returns UTF-8.
					log.error("Can't find charset {}. Use {}", charset, ATTACHMENT_DEFAULT_ENCODING, e);
				}
			}
		}
		return ATTACHMENT_DEFAULT_ENCODING;
	}

	protected void unbindMessageStore(MessageStorageWrite messageStore) {
		// The field is cleared only if it still holds this instance, so a late unbind of an old
		// service does not drop one bound after it.
		if (this.messageStore == messageStore) {
			this.messageStore = null;
		}
	}

	protected void unbindMplAttCounter(MplAttachmentCounter mplAttCounter) {
       if (this.mplAttCounter == mplAttCounter) {
            this.mplAttCounter = null;
        }
    }

	protected void unbindCircuitBreaker(MplAttachmentCircuitBreaker circuitBreaker) {
       if (this.circuitBreaker == circuitBreaker) {
            this.circuitBreaker = null;
        }
    }

}
