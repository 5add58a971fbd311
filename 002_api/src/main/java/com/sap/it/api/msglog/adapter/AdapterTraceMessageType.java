package com.sap.it.api.msglog.adapter;

/**
 * Direction is seen from the adapter: senders start inbound and receivers start outbound. The
 * FAULT constants replace the after-processing ones.
 */
public enum AdapterTraceMessageType {
	/**
	 * Adapter trace message of a sender before processing
	 */
	SENDER_INBOUND,
	/**
	 * Adapter trace message of a sender after processing
	 */
	SENDER_OUTBOUND,
    /**
     * Adapter trace message of a sender after processing with a fault
     */
    SENDER_OUTBOUND_FAULT,
	/**
	 * Adapter trace message of a receiver before processing
	 */
	RECEIVER_OUTBOUND,
	/**
	 * Adapter trace message of a receiver after processing
	 */
	RECEIVER_INBOUND,

	/**
	 * Adapter trace message of a receiver after processing with a fault
	 */
	RECEIVER_INBOUND_FAULT;
}
