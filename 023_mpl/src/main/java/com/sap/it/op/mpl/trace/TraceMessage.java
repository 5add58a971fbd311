package com.sap.it.op.mpl.trace;

import java.io.Serializable;
import java.util.Map;

/**
 * Represents data for single iFlow message trace step of specific processing
 * task. Check {@link #isTruncated()} for truncation info and
 * {@link #getEncoding()} for the format of the body.
 */
public class TraceMessage implements Serializable {

    /**
     * Default serial version UID
     */
    private static final long serialVersionUID = 1L;

    private String iflowModelElementId;
    private String mplId;
    private String runId;
    private String encoding;
    /**
     * Defaults to false until setTruncated is called, so an unset flag reads as a complete body.
     */
    private boolean truncated;
    /**
     * Boxed on purpose so that null can mean the count was never set, unlike a zero count.
     * Unboxing it while null throws.
     */
    private Long childCount;
	/**
	 * Null unless set, since this class assigns no default.
	 */
	private String refTraceKey;

    /**
     * Part of the serialized state, so TraceMessageType must stay serializable.
     */
    private TraceMessageType type;
    private byte[] body;
    /**
     * The map instances are kept by reference in both setters and getters. Any map assigned here
     * must be serializable for the whole object to serialize.
     */
    private Map<String, String> headers;
    private Map<String, String> exchangeProperties;

    /**
     * Get body of this trace. The format of the content is specified by
     * {@link #getEncoding()}.
     * 
     * @return byte array
     */
    public byte[] getBody() {
        // Returns the stored array itself, so a caller who writes into it changes this trace's
        // body.
        return body;
    }

    /**
     * The array is stored as given, not copied, so later changes by the caller show up in this
     * trace and in its serialized form.
     */
    public void setBody(byte[] inputBodyByteArray) {
        this.body = inputBodyByteArray;
    }

    /**
     * Get headers associated with the trace.
     * 
     * @return key-value map
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Get unique model element ID
     * 
     * @return String model element ID
     */
    public String getIflowModelElementId() {
        return iflowModelElementId;
    }

    public void setIflowModelElementId(String iflowModelElementId) {
        this.iflowModelElementId = iflowModelElementId;
    }

    /**
     * Get MessageProcessingLog ID
     * 
     * @return {@link String}
     */
    public String getMplId() {
        return mplId;
    }

    public void setMplId(String mplId) {
        this.mplId = mplId;
    }

    /**
     * Get iFlow run ID
     * 
     * @return {@link String}
     */
    public String getRunId() {
        return runId;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    /**
     * Get mime-type of the {@link #getBody()} data.
     * 
     * @return {@link String}
     */
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Check whether this trace is truncated.
     * 
     * @return boolean
     */
    public boolean isTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    /**
     * Count of current MessageProcessingLogRun Entries
     * 
     * @return {@link Long}
     */
    public Long getChildCount() {
        return childCount;
    }

    public void setChildCount(Long childCount) {
        this.childCount = childCount;
    }

    /**
     * Get type of the trace message.
     * 
     * @return {@link TraceMessageType}
     */
    public TraceMessageType getType() {
        return type;
    }

    public void setType(TraceMessageType type) {
        this.type = type;
    }

    /**
     * Get exchange properties associated with the trace.
     * 
     * @return key-value map
     */
    public Map<String, String> getExchangeProperties() {
        return exchangeProperties;
    }

    public void setExchangeProperties(Map<String, String> exchangeProperties) {
        this.exchangeProperties = exchangeProperties;
    }

    /**
     * Key referencing a previous trace message, specific for the current step.
     * 
     * @return {@link String}
     */
	public String getRefTraceKey() {
		return refTraceKey;
	}

	public void setRefTraceKey(String refTraceKey) {
		this.refTraceKey = refTraceKey;
	}
    
}
