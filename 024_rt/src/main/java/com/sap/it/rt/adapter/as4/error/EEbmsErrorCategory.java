package com.sap.it.rt.adapter.as4.error;

/**
 * The ebMS 3.0 error categories, written as the category attribute of an Error.
 */
public enum EEbmsErrorCategory {
	CONTENT("Content"),
	UNPACKAGING("Unpackaging"),
	PROCESSING("Processing"),
	COMMUNICATION("Communication");

	/**
	 * The exact, case-sensitive attribute value, which differs in case from name().
	 */
	private final String category;

	private EEbmsErrorCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}
}
