package com.sap.it.commons.http.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes HTTP headers for logs, with the values of credential headers masked.
 */
public final class HttpHeaderSerializer {

	private static final List<String> SECRET_HEADERS = Arrays.asList("authorization", "proxy-authorization", "cookie",
			"set-cookie");
	private static final String MASK = "********";

	private HttpHeaderSerializer() {
	}

	/**
	 * @return one "Name: value" line per header value, names sorted, credential values masked
	 */
	public static String serializeHeaders(Map<String, List<String>> headers) {
		StringBuilder text = new StringBuilder();
		// A connection's header map holds its status line under a null name, which sorts first.
		Map<String, List<String>> sorted = new TreeMap<>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));
		sorted.putAll(headers);
		for (Map.Entry<String, List<String>> header : sorted.entrySet()) {
			for (String value : header.getValue()) {
				text.append(header.getKey()).append(": ").append(obfuscateHeaderValue(header.getKey(), value)).append('\n');
			}
		}
		return text.toString();
	}

	/**
	 * @return the value, or a mask when the header carries credentials
	 */
	public static String obfuscateHeaderValue(String name, String value) {
		return name != null && SECRET_HEADERS.contains(name.toLowerCase()) && value != null ? MASK : value;
	}
}
