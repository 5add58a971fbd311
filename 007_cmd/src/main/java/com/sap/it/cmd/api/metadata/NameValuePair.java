package com.sap.it.cmd.api.metadata;

/**
 * A name and its value, as listed in a component's additional metadata, allowed headers and
 * manifest entries.
 */
public class NameValuePair {

	private final String name;

	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
