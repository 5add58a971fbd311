/*
 * Unchecked exception thrown when regex matching over an input runs past its time limit. The
 * message is built once in the constructor, and regex and object id are copied out of the optional
 * exception data.
 */
package com.sap.it.commons.pattern;

import java.text.MessageFormat;

public class PatternValidationTimeoutException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String exceptionMessage;
	/**
	 * Transient because a CharSequence may not be serializable, so this is null after
	 * deserialization.
	 */
	private final transient CharSequence inputForValidation;


	private final String regex;
	private final String objectID;

	public PatternValidationTimeoutException(CharSequence inputForValidation, PatternValidationExceptionData exceptionData) {
		this.inputForValidation = inputForValidation;
		this.exceptionMessage = MessageFormat.format(
				"Validation of input \"{0}\" aborted due to timeout. Check if regex or input is too complex.", inputForValidation);
		this.regex = exceptionData != null ? exceptionData.getRegex() : null;
		this.objectID = exceptionData != null ? exceptionData.getObjectID() : null;
	}

	public CharSequence getInputForValidation() {
		return inputForValidation;
	}

	@Override
	public String getMessage() {
		return this.exceptionMessage;
	}

	public String getRegex() {
		return regex;
	}

	public String getObjectID() {
		return objectID;
	}
}
