// Stand-in for the host runtime's message storage API (message handed to the message store).
package com.sap.esb.camel.message.storage.api;

import java.io.InputStream;
import java.util.Map;

/**
 * A message to be kept in the message store: headers, properties, body and the MPL and step it
 * belongs to.
 */
public class Message {

    /** Tags what a stored message is. */
    public enum TagKey {
        ATTACHMENT
    }

    private Map<String, String> header;
    private Map<String, String> property;
    private InputStream body;
    private String mplID;
    private String stepID;
    private TagKey tagKey;

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public Map<String, String> getProperty() {
        return property;
    }

    public void setProperty(Map<String, String> property) {
        this.property = property;
    }

    public InputStream getBody() {
        return body;
    }

    public void setBody(InputStream body) {
        this.body = body;
    }

    public String getMplID() {
        return mplID;
    }

    public void setMplID(String mplID) {
        this.mplID = mplID;
    }

    public String getStepID() {
        return stepID;
    }

    public void setStepID(String stepID) {
        this.stepID = stepID;
    }

    public TagKey getTagKey() {
        return tagKey;
    }

    public void setTagKey(TagKey tagKey) {
        this.tagKey = tagKey;
    }
}
