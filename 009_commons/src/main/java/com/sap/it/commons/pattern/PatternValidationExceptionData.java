/*
 * Immutable pair of a regular expression and an object id, reported with the input when pattern
 * validation times out.
 */
package com.sap.it.commons.pattern;

@SuppressWarnings("PMD.UseObjectForClearerAPI")
public class PatternValidationExceptionData {

	private final String regex;
	private final String objectID;

	public PatternValidationExceptionData(String regex, String objectID) {
		this.regex = regex;
		this.objectID = objectID;
	}

	public String getRegex() {
		return regex;
	}

	public String getObjectID() {
		return objectID;
	}
}
