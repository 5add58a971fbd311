/*
 * Static helpers that make message IDs around a random UUID: the bare UUID, the UUID prefixed with
 * the current epoch milliseconds, or the UUID after a caller-given prefix, joined by "@".
 */
package com.sap.it.rt.adapter.as4.utils;

import java.util.Date;
import java.util.UUID;

/**
 * This class generates message IDs.
 * 
 * 
 */
public class GUIDGenerator {
	
	private GUIDGenerator() {
	}
	
	public static String generateRandomId() {
		return UUID.randomUUID().toString();
	}

	public static String generateIdUseTimestamp() {
		Date now = new Date();
		return now.getTime() + "@" + UUID.randomUUID();
	}

	public static String generateIdUseCustomsPrefix(String prefix) {
		return prefix + "@" + UUID.randomUUID();
	}

}
