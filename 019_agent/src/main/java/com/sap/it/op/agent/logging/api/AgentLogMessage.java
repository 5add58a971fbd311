package com.sap.it.op.agent.logging.api;

/**
 * Messages the agent logs and raises as error events; each has a fixed id.
 */
public enum AgentLogMessage {

	RetryThresholdReached;

	public String getMessageId() {
		// Example: RetryThresholdReached gives OpAgent.RetryThresholdReached, so renaming a
		// constant changes its id.
		return "OpAgent." + name();
	}
}
