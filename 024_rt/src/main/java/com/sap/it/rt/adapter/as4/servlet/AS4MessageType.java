/*
 * Three AS4 message kinds, each carrying a short label returned by getType.
 */
package com.sap.it.rt.adapter.as4.servlet;

public enum AS4MessageType {
	PUSH("Push"), PULL("Pull"), RECEIPT("Receipt");;

	private final String type;

	private AS4MessageType(final String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
}
