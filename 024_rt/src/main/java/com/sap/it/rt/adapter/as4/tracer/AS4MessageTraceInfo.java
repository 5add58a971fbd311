/*
 * Holds the body bytes, step and step-input headers that AS4MessageTracer.writeTrace turns into
 * one trace entry; each value is set once in the constructor and returned exactly as given.
 */
package com.sap.it.rt.adapter.as4.tracer;

import java.util.Map;

/**
 * AS4 Message Trace Info for message tracer usage.
 *
 */
public class AS4MessageTraceInfo {
	private final byte[] messageBody;
    private final AS4TraceStep currentStep;
    /**
     * May be null; writeTrace then starts from an empty header map instead.
     */
    private final Map<String, String> stepInput;

    public AS4MessageTraceInfo(byte[] messageBody, AS4TraceStep currentStep, Map<String, String> stepInput) {
        this.messageBody = messageBody;
        this.currentStep = currentStep;
        this.stepInput = stepInput;
    }

	public byte[] getMessageBody() {
		return messageBody;
	}

	public AS4TraceStep getCurrentStep() {
		return currentStep;
	}

	public Map<String, String> getStepInput() {
		return stepInput;
	}
}
