package com.sap.it.rt.adapter.as4.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * @return the date as xsd:dateTime in UTC, e.g. 2020-01-31T12:00:00.000Z
	 */
	public static String dateToString(Date date) {
		// SimpleDateFormat is not thread-safe, so a new one is made on each call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// The 'Z' in the pattern is literal text, so it is correct only because the zone is UTC.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
