package com.sap.it.api.mapping;

/**
 * Receives the values produced by a mapping, together with context change,
 * suppress and xsi:nil events.
 */
public interface Output {

	/**
	 * Add a value into the output.
	 * 
	 * @param value
	 *            The value of an output element.
	 */
	void addValue(Object value);

	/**
	 * Adds a context change event to the output.
	 */
	void addContextChange();

	/**
	 * Adds a suppress event to the output.
	 */
	void addSuppress();

	/**
	 * Adds an xsi:nil event to the output.
	 */
	void addXSINIL();

	/**
	 * Clear all contents in the output.
	 */
	void clear();

	/**
	 * Whether the object is a context change event.
	 * 
	 * @param object
	 *            The event object.
	 * @return Whether or not the object is a context change event.
	 */
	boolean isContextChange(Object object);

	/**
	 * Whether the object is a suppress event.
	 * 
	 * @param object
	 *            The event object.
	 * @return Whether or not the object is a suppress event.
	 */
	boolean isSuppress(Object object);

	/**
	 * Whether the object is a xsi:nil event.
	 * 
	 * @param object
	 *            The event object.
	 * @return Whether or not the object is a xsi:nil event.
	 */
	boolean isXSINIL(Object object);
}
