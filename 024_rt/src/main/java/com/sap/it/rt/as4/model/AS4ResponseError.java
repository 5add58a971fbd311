package com.sap.it.rt.as4.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * A model class for error responses
 * 
 *
 */
public class AS4ResponseError {

	/**
	 * Stays null until setErrorBody is called.
	 */
	private byte[] errorBody;
	private Map<String, String> errorProperties = new HashMap<String, String>();

	/**
	 * Adds error property value to the map
	 *  
	 * @param key
	 * @param value
	 */
	public void addErrorProperty(String key, String value) {
		this.errorProperties.put(key, value);
	}

	/**
	 * Retrieves the error body as a byte array
	 * 
	 * @return copy of the errorBody
	 */
	public byte[] getErrorBody() {
		// Returns a copy, so callers cannot change the stored body through it.
		return Arrays.copyOf(this.errorBody, this.errorBody.length);
	}

	/**
	 * Sets the error body for error response messages
	 * 
	 * @param errorBody
	 */
	public void setErrorBody(byte[] errorBody) {
		this.errorBody = errorBody;
	}

	/**
	 * Retrieves the error properties map
	 * 
	 * @return errorProperties
	 */
	public Map<String, String> getErrorProperties() {
		// Returns the stored map itself, so changes made by the caller reach this object.
		return this.errorProperties;
	}

	/**
	 * Sets the error properties map
	 * 
	 * @param errorProperties
	 */
	public void setErrorProperties(final Map<String, String> errorProperties) {
		// Replaces the map created at construction. Later addErrorProperty calls write into the
		// given map.
		this.errorProperties = errorProperties;
	}
}
