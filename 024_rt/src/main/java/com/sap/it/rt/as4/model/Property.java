package com.sap.it.rt.as4.model;

/**
 * A key and value with an optional type, as in ebMS message and part properties.
 */
public class Property {
	private String key;
	private String value;
	private String type;

	/**
	 * All three fields stay null until set.
	 */
	public Property() {
	}

	/**
	 * Type stays null, as it is optional.
	 */
	public Property(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
