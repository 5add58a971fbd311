/*
 * Holds one received AS4 message: the raw SOAP part bytes, its MIME attachments, the message type,
 * and the message ID and referenced message ID read out of the SOAP part at construction. The
 * other fields start empty and are filled in by later steps through setters; the arrays and the
 * list are kept by reference, not copied.
 */
package com.sap.it.rt.adapter.as4.servlet;

import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.util.AS4Util;

import java.util.List;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPMessage;

public class AS4Message {
    private String messageId;
    private String refMessageId;
    private byte[] soapPart;
    private List<AttachmentPart> attachment;
    /**
     * Null until setProcessedAttachment is called.
     */
    private byte[] processedAttachment;
    private AS4MessageType messageType;
    private SOAPMessage soapMessage;
    
    /**
     * Both IDs are extracted by AS4Util from soapPart according to type, so soapPart must already
     * hold the envelope; those two calls are the source of the constructor's AS4Exception.
     */
    public AS4Message(final byte[] soapPart, List<AttachmentPart> attachment, AS4MessageType type) throws AS4Exception { 
        this.soapPart = soapPart;
        setAttachment(attachment);
        this.messageType = type;
        this.messageId = AS4Util.getMessageIdFromMessage(soapPart, type);
        this.refMessageId = AS4Util.getRefToMessageIdFromMessage(soapPart, type);
    }

    public String getRefMessageId() {
        return refMessageId;
    }

    public void setRefMessageId(String refMessageId) {
        this.refMessageId = refMessageId;
    }

    public byte[] getProcessedAttachment() {
        return processedAttachment;
    }

    public void setProcessedAttachment(byte[] processedAttachment) {
        this.processedAttachment = processedAttachment;
    }
    
    public byte[] getSoapPart() {
        return soapPart;
    }

    /**
     * Replacing the SOAP bytes does not recompute messageId or refMessageId.
     */
    public void setSoapPart(byte[] soapPart) {
        this.soapPart = soapPart;
    }

    public List<AttachmentPart> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<AttachmentPart> attachment) {
        this.attachment = attachment;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public AS4MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(AS4MessageType messageType) {
        this.messageType = messageType;
    }

    public SOAPMessage getSoapMessage() {
        return soapMessage;
    }

    public void setSoapMessage(SOAPMessage soapMessage) {
        this.soapMessage = soapMessage;
    }
}
