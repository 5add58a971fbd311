package com.sap.it.api.adapter.monitoring;

/**
 * The protocol an adapter endpoint speaks.
 */
public enum Protocol {
	/**
	 * AS4 is the only constant, so valueOf accepts no other name.
	 */
	AS4
}
