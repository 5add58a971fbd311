/*
 * Rejects an AS4 message by throwing AS4Exception when it carries more than one attachment, or
 * exactly one attachment together with a SOAP Body that is not empty. The message is stored
 * through the constructor and read by verify.
 */
package com.sap.it.rt.adapter.as4.verify;

import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;
import com.sap.it.rt.as4.exception.AS4Exception;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

public class AS4AttachmentVerifier {

    private AS4Message as4Message;

    public AS4AttachmentVerifier(AS4Message as4Message) {
        setAs4Message(as4Message);
    }

    public void verify() throws AS4Exception, XMLStreamException, IOException {
        // A null attachment list or an empty one skips both checks, so a message with its payload
        // only in the Body passes.
        if (as4Message.getAttachment() != null) {
            if (as4Message.getAttachment().size() > 1) {
                throw new AS4Exception("Multiple attachments are not supported yet.");
            } else if (as4Message.getAttachment().size() == 1) {
                // With a single attachment the payload must travel as that attachment, so the Body
                // has to be missing or empty.
                if (!StaxUtil.isElementNullOrEmpty(as4Message.getSoapPart(),
                        "Body")) {
                    throw new AS4Exception(
                            "There is an attachment in the message but the body of the SOAP part is not null.");
                }
            }
        }

    }


    public AS4Message getAs4Message() {
        return as4Message;
    }

    public void setAs4Message(AS4Message as4Message) {
        this.as4Message = as4Message;
    }

}
