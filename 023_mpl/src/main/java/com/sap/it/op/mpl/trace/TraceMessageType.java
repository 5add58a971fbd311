package com.sap.it.op.mpl.trace;

/**
 * Where a traced message was taken: at a step of the flow, or at the sender or receiver side of an
 * adapter (the adapter API's trace message types).
 */
public enum TraceMessageType {
    STEP,
    SENDER_INBOUND,
    SENDER_OUTBOUND,
    /**
     * The fault types mark an error reply taken on that side.
     */
    SENDER_OUTBOUND_FAULT,
    RECEIVER_OUTBOUND,
    RECEIVER_INBOUND,
    RECEIVER_INBOUND_FAULT
}
