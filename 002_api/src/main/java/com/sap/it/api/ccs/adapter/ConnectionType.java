package com.sap.it.api.ccs.adapter;

/**
 * Enum represents the connection type for each of the protocols
 */
public enum ConnectionType {

	/**
	 * HTTP gets locationId from a header, TCP from exchange properties, per
	 * CloudConnectorProperties.
	 */
	HTTP,
	TCP;

}
