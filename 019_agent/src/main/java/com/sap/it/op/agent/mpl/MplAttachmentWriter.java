package com.sap.it.op.agent.mpl;

import com.sap.it.op.mpl.MessageProcessingLogPart;

/**
 * Interface providing functionality to encapsulate writing of Text Attachments
 * to a Message Processing Log
 */
public interface MplAttachmentWriter {
    /**
     * Adds a named text attachment with the given content type to the given log part.
     */
    void addMplTextAttachment(MessageProcessingLogPart mplPart, String attachmentName, String body, String contentType);
}
