package com.sap.it.api.msg;

/**
 * Provides access to the message exchange properties during message processing.
 */
public interface ExchangePropertyProvider {

	/**
	 * Sets an exchange property. If the specified property is already present,
	 * the new value overrides the existing one.
	 * 
	 * @param name
	 *            the name of the property.
	 * @param value
	 *            the value of the property.
	 */
	void setProperty(String name, Object value);

	/**
	 * Returns an exchange property.
	 * 
	 * @param name
	 *            the name of the property.
	 * @return the value of the property.
	 */
	Object getProperty(String name);
}
