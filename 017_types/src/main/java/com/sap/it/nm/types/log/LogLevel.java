/*
 * Four log severities, declared so their ordinal order runs DEBUG, INFO, WARN, ERROR.
 */
package com.sap.it.nm.types.log;

public enum LogLevel {
	DEBUG, INFO, WARN, ERROR;
}
