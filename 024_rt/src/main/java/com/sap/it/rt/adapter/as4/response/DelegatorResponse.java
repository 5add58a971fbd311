/*
 * Mutable holder for an HTTP reply: headers, body bytes and status code. Headers start as an empty
 * HashMap, so the getter returns null only after a null is set; the status stays 0 and the body
 * null until set.
 */
package com.sap.it.rt.adapter.as4.response;

import java.util.HashMap;
import java.util.Map;

public class DelegatorResponse {
	private Map<String, String> responseHeaders = new HashMap<String, String>();
	private byte[] responseResult;
	private int httpStatusResponse;

	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	public void setResponseHeaders(Map<String, String> responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	public byte[] getResponseResult() {
		return responseResult;
	}

	public void setResponseResult(byte[] responseResult) {
		this.responseResult = responseResult;
	}

	public int getHttpStatusResponse() {
		return httpStatusResponse;
	}

	public void setHttpStatusResponse(int httpStatusResponse) {
		this.httpStatusResponse = httpStatusResponse;
	}

}
