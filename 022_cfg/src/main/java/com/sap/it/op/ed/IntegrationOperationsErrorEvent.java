/*
 * Immutable value with the identifiers and error text of one failed message: the message and
 * correlation ids, the flow and step, the error id and text, and sender, receiver, application
 * message id and message type. Instances come only from getInstance, which passes its ten strings
 * to the private constructor in the same order; no argument is checked, so any may be null.
 */
package com.sap.it.op.ed;

import java.io.Serializable;

/**
 * An error event of integration operations, raised for a message of a flow (for example when a
 * message was retried too often) and handed to the {@link IntegrationOperationsErrorEventPublisher}.
 */
public final class IntegrationOperationsErrorEvent implements Serializable {

    /**
     * Fixed, so serialized events stay readable as long as the fields keep their names and types.
     */
    private static final long serialVersionUID = 1L;

    private final String messageId;
    private final String correlationId;
    private final String stepId;
    private final String iFlowId;
    private final String errorId;
    private final String errorMessage;
    private final String sender;
    private final String receiver;
    private final String applicationMessageId;
    private final String messageType;

    private IntegrationOperationsErrorEvent(String messageId, String correlationId, String stepId, String iFlowId,
            String errorId, String errorMessage, String sender, String receiver, String applicationMessageId,
            String messageType) {
        this.messageId = messageId;
        this.correlationId = correlationId;
        this.stepId = stepId;
        this.iFlowId = iFlowId;
        this.errorId = errorId;
        this.errorMessage = errorMessage;
        this.sender = sender;
        this.receiver = receiver;
        this.applicationMessageId = applicationMessageId;
        this.messageType = messageType;
    }

    /**
     * Ten adjacent String parameters: swapping two still compiles, so callers must keep this order
     * exactly.
     */
    public static IntegrationOperationsErrorEvent getInstance(String messageId, String correlationId, String stepId,
            String iFlowId, String errorId, String errorMessage, String sender, String receiver,
            String applicationMessageId, String messageType) {
        return new IntegrationOperationsErrorEvent(messageId, correlationId, stepId, iFlowId, errorId, errorMessage,
                sender, receiver, applicationMessageId, messageType);
    }

    @Override
    public String toString() {
        // The class declares no getters, so this text is the only view of the fields; null fields
        // print as "null".
        return "IntegrationOperationsErrorEvent [messageId=" + messageId + ", correlationId=" + correlationId
                + ", stepId=" + stepId + ", iFlowId=" + iFlowId + ", errorId=" + errorId + ", errorMessage="
                + errorMessage + ", sender=" + sender + ", receiver=" + receiver + ", applicationMessageId="
                + applicationMessageId + ", messageType=" + messageType + "]";
    }
}
