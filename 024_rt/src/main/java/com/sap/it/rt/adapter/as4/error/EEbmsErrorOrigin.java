package com.sap.it.rt.adapter.as4.error;

/**
 * Tells which processing stage raised an EEbmsError. getName gives the label shown in
 * EEbmsError.toString.
 */
public enum EEbmsErrorOrigin {

	/**
	 * The error originates from ebMS processing
	 */
	EBMS("ebMS"),
	
	/**
	 * The error originates from security processing
	 */
	SECURITY("Security"),
	
	/**
	 * The error originates from receipt processing
	 */
	RECEIPT("Receipt");
	
	private final String name;
	
	private EEbmsErrorOrigin(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
}
