/*
 * Carries an integer error code alongside the message, so callers of MessageMappingBuilder.build
 * can branch on the kind of failure instead of parsing text. The class defines named codes from
 * 100 to 124 and two constructors, with and without a cause, that both store the given code. The
 * code is read back through getErrorCode.
 */
package com.sap.it.ide.mapping.mm;

/**
 * {@link MessageMappingBuilderException} handles the exceptions during building the mapping
 *
 */
public class MessageMappingBuilderException extends Exception{

	/**
	 * Exception is Serializable, so a fixed id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Set once in a constructor and never changed afterwards. It is not checked against the
	 * constants below, so any int passes through unchanged.
	 */
	private int errorCode;
	
	/**
	 * The codes run consecutively from 100 to 124, one per named failure, and no two share a
	 * value.
	 */
	public static final int CODE_EXCEPTION = 100;
	public static final int CODE_MISSING_MAPPING_NAME = 101;
	public static final int CODE_INVALID_FIRST_CHAR_MAPPING_NAME = 102;
	public static final int CODE_INVALID_CHARS_MAPPING_NAME = 103;
	public static final int CODE_INVALID_LENGTH_MAPPING_NAME = 104;
	public static final int CODE_INVALID_LENGTH_MAPPING_DESCRIPTION = 105;
	public static final int CODE_NO_FAULT_MESSAGE_FOR_OPERATION = 106;
	public static final int CODE_NO_INPUT_MESSAGE_FOR_OPERATION = 107;
	public static final int CODE_NO_OUTPUT_MESSAGE_FOR_OPERATION = 108;
	public static final int CODE_NO_WSDL_MESSAGE = 109;
	public static final int CODE_NOT_SERIALIZABLE = 110;
	public static final int CODE_NO_PORT_PRESENT = 111;
	public static final int CODE_NO_PORT_SPECIFIED = 112;
	public static final int CODE_NO_OPERATION_PRESENT = 113;
	public static final int CODE_NO_OPERATION_SPECIFIED = 114;
	public static final int CODE_ENTITY_SET_DETAILS_NOT_SPECIFIED = 115;
	public static final int CODE_SOURCE_FILE_DOES_NOT_EXIST = 116;
	public static final int CODE_TARGET_FILE_DOES_NOT_EXIST = 117;
	public static final int CODE_UNSUPPORTED_DEFINITION_TYPE = 118;
	public static final int CODE_ELEMENT_NOT_PRESENT_FOR_MESSAGE_PART = 119;
	public static final int CODE_MESSAGE_MULTIPLE_PARTS_NOT_SUPPORTED = 120;
	public static final int CODE_LOCATION_DOES_NOT_EXIST = 121;
	public static final int CODE_EDMX_VALIDATION_EXCEPTION = 122;
	public static final int CODE_ENTITYSET_NOT_FOUND = 123;
	public static final int CODE_ELEMENT_DEFINITION_DOES_NOT_EXIST = 124;
	
	
	public MessageMappingBuilderException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}
	
	/**
	 * Same as the two-argument form, but also keeps thr as the cause.
	 */
	public MessageMappingBuilderException(String message, int errorCode, Throwable thr) {
		super(message, thr);
		this.errorCode = errorCode;
	}
	
	/**
	 * Returns exactly the int given at construction.
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
}
