/*
 * Builds AS4MessageTraceInfo records for the points where the delegator passes data into or out of
 * the Camel exchange, and writes them to a tracer. The two getTraceInfo methods only build a
 * record and leave writing to the caller. The write methods build and write in one step and do
 * nothing when the tracer is null, so callers need not check for a missing tracer.
 */
package com.sap.it.rt.adapter.as4.servlet.helper.delegator;

import com.sap.it.rt.adapter.as4.tracer.AS4MessageTraceInfo;
import com.sap.it.rt.adapter.as4.tracer.AS4MessageTracer;
import com.sap.it.rt.adapter.as4.tracer.AS4TraceHeaderName;
import com.sap.it.rt.adapter.as4.tracer.AS4TraceStep;

import java.util.HashMap;
import java.util.Map;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

public class DelegatorTraceHelper {
	
	public DelegatorTraceHelper() {
		
	}
	
	/**
	 * The attachment's content ID and type are recorded as step inputs. The traced bytes are the
	 * processed bytes when given, else the raw attachment content, which is the same choice made
	 * when the exchange body is set.
	 */
	public AS4MessageTraceInfo getTraceInfoForAttachment(AttachmentPart attachment, byte[] processedBytes) throws SOAPException {
		Map<String, String> stepInput = new HashMap<String, String>();
		stepInput.put(AS4TraceHeaderName.TRACE_HEADER_KEY_AS4_ATTACHMENT_ID.getName(), attachment.getContentId());
		stepInput.put(AS4TraceHeaderName.TRACE_HEADER_KEY_AS4_ATTACHMENT_TYPE.getName(), attachment.getContentType());
		byte[] attachmentBytes = processedBytes;
		if (attachmentBytes == null) {
			attachmentBytes = attachment.getRawContentBytes();
		}
		return new AS4MessageTraceInfo(attachmentBytes, AS4TraceStep.TRACE_STEP_PUT_ATTACHMENT_TO_CAMEL_EXCHANGE, stepInput);
	}
	
	/**
	 * An empty map is passed for the step inputs, whereas the write methods below pass null.
	 */
	public AS4MessageTraceInfo getTraceInfoForMessageBody(byte[] body) {
		Map<String, String> stepInput = new HashMap<String, String>();
		return new AS4MessageTraceInfo(body, AS4TraceStep.TRACE_STEP_PUT_BODY_TO_CAMEL_EXCHANGE, stepInput);
	}

	public void writeTraceReceiptAfterProcessExchange(AS4MessageTracer as4Tracer, byte[] receipt) {
		if (as4Tracer != null) {
			AS4MessageTraceInfo traceInfo = new AS4MessageTraceInfo(receipt, AS4TraceStep.TRACE_STEP_RECEIPT_AFTER_PROCESS_EXCHANGE, null);
			as4Tracer.writeTrace(traceInfo, false);
		}
	}
	
	public void writeTraceSenderPullResponseAfterProcessExchange(AS4MessageTracer as4Tracer, byte[] senderPullResponse) {
		if (as4Tracer != null) {
			AS4MessageTraceInfo tracePullResponse = new AS4MessageTraceInfo(senderPullResponse, AS4TraceStep.TRACE_STEP_SENDER_PULL_RESPONSE, null);
			as4Tracer.writeTrace(tracePullResponse, false);
		}
	}
	
	public void writeTraceStartProcessMessage(AS4MessageTracer as4Tracer, byte[] message) {
		if (as4Tracer != null) {
			AS4MessageTraceInfo traceInfo = new AS4MessageTraceInfo(message, AS4TraceStep.TRACE_STEP_START_PROCESS, null);
			as4Tracer.writeTrace(traceInfo, false);
		}
	}
	
	public void writeTraceAfterPushAndPush(AS4MessageTracer as4Tracer, byte[] message) {
		if (as4Tracer != null) {
			AS4MessageTraceInfo traceInfo = new AS4MessageTraceInfo(message, AS4TraceStep.TRACE_STEP_RECEIPT_AFTER_PUSH_AND_PUSH, null);
			as4Tracer.writeTrace(traceInfo, false);
		}
	}
}
