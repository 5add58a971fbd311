/*
 * Reads and extends the message processing log (MPL) tree that a Camel exchange carries. Lookup
 * takes the exchange property first, lets MplUtil narrow it to the current part, and falls back to
 * the CXF message when the property is absent. The add and branch methods build a new part below
 * the current one and store it back on the exchange through MplUtil, so the next lookup returns
 * the new part. One shared instance is handed out and it has no fields. The static attachment
 * method writes text to a message store keyed by the root's message GUID and the part's step ID,
 * then records the returned URI on the part.
 */
package com.sap.it.op.agent.collector.camel;

import com.sap.esb.camel.message.storage.api.Message;
import com.sap.esb.camel.message.storage.api.MessageStorageWrite;
import com.sap.esb.camel.message.storage.api.MessageStoreException;
import com.sap.it.commons.data.Pair;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.mpl.AttachmentType;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MplAccessor {
    private static final Logger log = LoggerFactory.getLogger(MplAccessor.class);

    static final String CAMEL_CXF_MSG_PROPERTY = "camelcxfmessage";

    private static final String REFLECT_CXF_MSG_METHOD = "getContextualProperty";

    @SuppressWarnings("unused")
    private static final Logger logger = LoggerFactory.getLogger(MplAccessor.class);

    private static final String ATTACHMENT_NAME_HEADER = "SapAttachmentName";
    private static final String ATTACHMENT_CONTENT_TYPE_HEADER = "SapAttachmentContentType";
    private static final String ATTACHMENT_DEFAULT_MEDIA_TYPE = "text/plain; charset=utf-8";
    private static final String ATTACHMENT_DEFAULT_ENCODING = "UTF-8";

    private static final MplAccessor instance = new MplAccessor();

    private MplAccessor() {
    }

    public static MplAccessor getInstance() {
        return instance;
    }

    /**
     * Preference order: the property part, replaced by MplUtil's current part for this exchange
     * when that is non-null; if there is no property, the CXF message. The result is null when
     * neither source has a log.
     */
    public MessageProcessingLogPart getMessageProcessingLog(Exchange exchange) {
        MessageProcessingLogPart mpl = exchange.getProperty("SAP_MessageProcessingLog", MessageProcessingLogPart.class);
        if (null != mpl) {
            MessageProcessingLogPart mplForExchange = MplUtil.getInstance().getCurrentMplForExchange(exchange, mpl);
            if (null != mplForExchange) {
                mpl = mplForExchange;
            }
        }
        if (null == mpl) {
            mpl = getMessageProcessingLogFromCxfMessage(exchange);
        }
        return mpl;
    }

    /**
     * The flag tells the caller whether a new part was opened. It is FALSE when MplUtil did not
     * need to close the current part for this step, and the current part is returned. Otherwise it
     * is TRUE, and a child is created and set on the exchange. That child is null when no current
     * part exists.
     */
    public Pair<MessageProcessingLogPart, Boolean> grantMessageProcessingLogForModelStepId(Exchange exchange, String modelStepId) {
        MessageProcessingLogPart currentMpl = getMessageProcessingLog(exchange);
        if (!MplUtil.getInstance().closeCurrentPartIfRequired(currentMpl, modelStepId)) {
            return Pair.create(currentMpl, Boolean.FALSE);
        } else {
            MessageProcessingLogPart newMpl = addMessageProcessingLog(exchange);
            return Pair.create(newMpl, Boolean.TRUE);
        }
    }

    /**
     * Same two-source lookup as the log itself, but without MplUtil's narrowing step; the result
     * is null when neither source has a configuration.
     */
    public MplConfiguration getMplConfiguration(Exchange exchange) {
        MplConfiguration mplConfig = exchange.getProperty("SAP_MessageProcessingLogConfiguration", MplConfiguration.class);
        if (null == mplConfig) {
            mplConfig = MplUtil.getInstance().getPropertyFromCxfMessage(exchange, "SAP_MessageProcessingLogConfiguration", MplConfiguration.class);
        }

        return mplConfig;
    }

    /**
     * Unlike the overload below, this never creates a root: with no current part it returns null
     * and leaves the exchange unchanged.
     */
    public MessageProcessingLogPart addMessageProcessingLog(Exchange exchange) {
        MessageProcessingLogPart parentMpl = getMessageProcessingLog(exchange);
        if (parentMpl != null) {
            MessageProcessingLogPart mpl = MessageProcessingLogTools.createChildMpl(parentMpl, new Date());
            MplUtil.getInstance().setMessageProcessingLog(exchange, mpl);
            return mpl;
        }
        return null;
    }

    /**
     * When the exchange has no log yet, a root is created first. The same timestamp is used for
     * root and child, so both share one start time.
     */
    public MessageProcessingLogPart addMessageProcessingLog(Exchange exchange, MessageProcessingLogSink mplSink,
                                                            MplConfiguration mplConfiguration, CamelMessageInfo info) {
        MessageProcessingLogPart currentMpl = getMessageProcessingLog(exchange);

        Date now = new Date();
        if (null == currentMpl) {
            currentMpl = MplUtil.getInstance().createRootMpl(exchange, mplSink, mplConfiguration, info, now);
        }

        // Root creation can itself yield null; nothing is then set on the exchange.
        if (currentMpl == null) {
            return null;
        }

        MessageProcessingLogPart mpl = MessageProcessingLogTools.createChildMpl(currentMpl, now);
        // The child replaces the current part on the exchange before the error check, which still
        // runs against the parent part.
        MplUtil.getInstance().setMessageProcessingLog(exchange, mpl);
        MplUtil.getInstance().verifyIntermediateError(exchange, currentMpl);
        return mpl;
    }

    /**
     * Create a new child MPL as a branch of the current MPL.
     *
     * @param exchange
     * @return The new MPL or <code>null</code> if a parent MPL is missing.
     */
    public MessageProcessingLogPart createBranch(Exchange exchange) {
        MessageProcessingLogPart currentMpl = getMessageProcessingLog(exchange);
        if (null == currentMpl) {
            return null;
        }

        MessageProcessingLogPart mpl = MessageProcessingLogTools.createBranch(currentMpl);
        // The branch becomes the exchange's current part, so later lookups and additions hang
        // below it.
        MplUtil.getInstance().setMessageProcessingLog(exchange, mpl);
        MplUtil.getInstance().verifyIntermediateError(exchange, currentMpl);
        return mpl;
    }

    public MessageProcessingLogPart addMessageProcessingLog(Exchange exchange, MessageProcessingLogSink mplSink,
                                                            MplConfiguration mplConfiguration) {
        // Passes no message info, so a root created here gets null for it.
        return addMessageProcessingLog(exchange, mplSink, mplConfiguration, null);
    }

    /**
     * Static, so callers need no instance. A null store only logs an error and leaves the part
     * untouched. mplPart must be non-null, since its root and step ID are read first.
     */
    public static void addMplTextAttachment(MessageStorageWrite messageStore, MessageProcessingLogPart mplPart, String name, String text,
                                            String mediaType) {

        if (messageStore != null) {

            try {
                String mplId = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
                String stepId = mplPart.get(TypedMessageProcessingLogKeys.TK_STEP_ID);

                // attachment
                Message attachmentMessage = new Message();

                // attachment headers
                Map<String, String> headersMap = new HashMap<>();
                headersMap.put(ATTACHMENT_NAME_HEADER, name);
                // A null or empty media type falls back to UTF-8 plain text.
                if (StringTools.hasContent(mediaType)) {
                    headersMap.put(ATTACHMENT_CONTENT_TYPE_HEADER, mediaType);
                } else {
                    headersMap.put(ATTACHMENT_CONTENT_TYPE_HEADER, ATTACHMENT_DEFAULT_MEDIA_TYPE);
                }
                attachmentMessage.setHeader(headersMap);

                // attachment body
                if (StringTools.hasContent(text)) {
                    // Every Java platform must support UTF-8, so the encoding catch below is not
                    // expected to run.
                    byte[] contentAsBytes = text.getBytes(ATTACHMENT_DEFAULT_ENCODING);
                    ByteArrayInputStream attachmentBody = new ByteArrayInputStream(contentAsBytes);
                    attachmentMessage.setBody(attachmentBody);
                }

                attachmentMessage.setMplID(mplId);
                attachmentMessage.setStepID(stepId);
                attachmentMessage.setTagKey(Message.TagKey.ATTACHMENT);

                // persist
                URI attachmentUri = messageStore.add(attachmentMessage, true);

                // add attachment info to MPL
                List<AttachmentType> attachments = mplPart.get(TypedMessageProcessingLogKeys.TK_ATTACHMENTS);
                // When the part has no attachment list yet, a new list is put on the part before
                // the entry is added.
                if (attachments == null) {
                    attachments = new ArrayList<>();
                    mplPart.put(TypedMessageProcessingLogKeys.TK_ATTACHMENTS, attachments);
               }
                final AttachmentType attachment = new AttachmentType();
                attachment.setName(name);
                attachment.setURI(attachmentUri);
                attachments.add(attachment);
            } catch (UnsupportedEncodingException e) {
                log.error(e.getMessage());
            } catch (MessageStoreException e) {
                log.error("Could not save attachment \"" + name + "\"", e);
            }
        } else {
            log.error("Could not save attachment \" {} \" because Message Store is unavailable", name);
        }
    }

    private MessageProcessingLogPart getMessageProcessingLogFromCxfMessage(Exchange exchange) {
        return MplUtil.getInstance().getPropertyFromCxfMessage(exchange, "SAP_MessageProcessingLog", MessageProcessingLogPart.class);
    }

}
