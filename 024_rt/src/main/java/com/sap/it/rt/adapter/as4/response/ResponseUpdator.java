/*
 * Copies a DelegatorResponse onto the servlet response: status first, then headers, then the body,
 * because the status and headers must be set before the body bytes commit the response.
 */
package com.sap.it.rt.adapter.as4.response;

import java.io.IOException;
import java.util.Map;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes a DelegatorResponse as the HTTP response to the partner.
 */
public class ResponseUpdator {

	private static final String CONTENT_TYPE = "Content-Type";

	private final DelegatorResponse delegatorResponse;

	public ResponseUpdator(DelegatorResponse delegatorResponse) {
		this.delegatorResponse = delegatorResponse;
	}

	/**
	 * Status 0 (unset) is written as 200; without a content type the body is a SOAP 1.2 envelope.
	 */
	public void update(HttpServletResponse response) throws IOException {
		int status = delegatorResponse.getHttpStatusResponse();
		response.setStatus(status == 0 ? HttpServletResponse.SC_OK : status);
		boolean hasContentType = false;
		if (delegatorResponse.getResponseHeaders() != null) {
			for (Map.Entry<String, String> header : delegatorResponse.getResponseHeaders().entrySet()) {
				response.setHeader(header.getKey(), header.getValue());
				// The match ignores case, so a header named "content-type" also suppresses the
				// default.
				hasContentType |= CONTENT_TYPE.equalsIgnoreCase(header.getKey());
			}
		}
		if (!hasContentType) {
			response.setHeader(CONTENT_TYPE, "application/soap+xml; charset=UTF-8");
		}
		byte[] body = delegatorResponse.getResponseResult();
		if (body != null) {
			// The length comes from the byte array, so it equals the number of bytes written next.
			response.setContentLength(body.length);
			response.getOutputStream().write(body);
		}
		// Commits the response even when there was no body.
		response.flushBuffer();
	}
}
