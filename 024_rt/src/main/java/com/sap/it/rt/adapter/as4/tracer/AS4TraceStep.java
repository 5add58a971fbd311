/*
 * Names the AS4 processing steps that a trace entry can record; getName gives the value stored
 * under the AS4_CURRENT_STEP trace header.
 */
package com.sap.it.rt.adapter.as4.tracer;

import java.text.MessageFormat;

/**
 * AS4 Step name for message tracer usage include key and value.
 *
 */
public enum AS4TraceStep {
	TRACE_STEP_START_PROCESS("StartProcessAS4Message"),
	TRACE_STEP_VERIFY_HEADER("VerifyHeader"),
	TRACE_STEP_VERIFY_SECURITY_MSG("VerifySecurityMessage"),
	TRACE_STEP_RECEIPT_AFTER_PROCESS_EXCHANGE("ReceiptAfterProcessExchange"),
	TRACE_STEP_CHECK_ERROR_AFTER_VERIFY("CheckErrorAfterVerify"),
	TRACE_STEP_ENCRYPT_RECEIPT_MESSAGE("EncryptReceiptMessage"),
	TRACE_STEP_SIGN_RECEIPT_MESSAGE("SignReceiptMessage"),
	TRACE_STEP_PUT_ATTACHMENT_TO_CAMEL_EXCHANGE("PutAttachmentToCamelExchange"),
	TRACE_STEP_PUT_BODY_TO_CAMEL_EXCHANGE("PutBodyToCamelExchange"),
	TRACE_STEP_RECEIPT_AFTER_PUSH_AND_PUSH("ReceiptAfterPushAndPush"),
	TRACE_STEP_SENDER_PULL_RESPONSE("SenderPullResponse");

	private final String name;

	private AS4TraceStep(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

	/**
	 * Yields a two-line label rather than the bare name, e.g. "StepInfo: \nStepName:
	 * VerifyHeader\n" for TRACE_STEP_VERIFY_HEADER, so code that needs the plain step name must
	 * call getName.
	 */
	@Override
	public String toString() {
		return MessageFormat.format("StepInfo: \nStepName: {0}\n", name);
	}

}
