package com.sap.it.gb.share.validation;

/**
 * Severity of a validation log record.
 */
public enum Severity {
	/**
	 * Declared from least to most severe; enum compareTo follows this order.
	 */
	INFO,
	WARNING,
	ERROR;
}
