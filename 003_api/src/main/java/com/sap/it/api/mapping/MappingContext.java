package com.sap.it.api.mapping;

import com.sap.it.api.msg.ExchangePropertyProvider;

/**
 * Provides access to the message exchange headers and properties during message
 * mapping.
 */
public interface MappingContext extends ExchangePropertyProvider {

	/**
	 * Sets an exchange header. If the specified header is already present, the
	 * new value overrides the existing one.
	 * 
	 * @param name
	 *            the name of the exchange header.
	 * @param value
	 *            the value of the header.
	 */
	void setHeader(String name, Object value);

	/**
	 * Returns an exchange header.
	 * 
	 * @param name
	 *            the name of the exchange header.
	 * @return the value of the header.
	 */
	Object getHeader(String name);
}
