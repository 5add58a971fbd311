package com.sap.it.api.msglog.adapter;

/**
 * Holds only FAILED, so status events can report failure but never success.
 */
public enum AdapterStatusEvent {
	/**
	 * The adapter message processing for the current message cannot be finished successfully.
	 */
	FAILED
}
