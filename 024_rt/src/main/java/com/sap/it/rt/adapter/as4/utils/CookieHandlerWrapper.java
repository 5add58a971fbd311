package com.sap.it.rt.adapter.as4.utils;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.http.common.cookie.CookieHandler;
import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper class around Cookie Handler. Responsible for managing state of cookie
 * handler i.e. cookie store of Cookie Handler.
 * 
 * 
 */
public class CookieHandlerWrapper {

	private static final Logger log = LoggerFactory.getLogger(CookieHandlerWrapper.class);

	private CookieHandler cookieHandler;
	
	private Exchange exchange;

	// Lower-case names of the headers that carry cookies
	private static final ArrayList<String> COOKIE_HEADERS = new ArrayList<String>(
			Arrays.asList("cookie", "set-cookie", "set-cookie2"));

	public CookieHandlerWrapper(CookieHandler cookieHandler, Exchange exchange) {
		this.cookieHandler = cookieHandler;
		this.exchange = exchange;
	}

	/**
	 * Without a cookie handler an empty mutable map is returned instead of null.
	 */
	public Map<String, List<String>> getCookies(URI uri) throws IOException {
		if (this.cookieHandler != null) {
			return this.cookieHandler.loadCookies(exchange, uri);
		}
		return new HashMap<String, List<String>>();
	}

	/**
	 * Only cookie headers are passed to the handler; the match ignores case while the original key
	 * is kept.
	 */
	public void setCookies(Map<String, List<String>> headers, URI uri)
			throws IOException {

		if (this.cookieHandler != null) {
			final Map<String, List<String>> sessionCookies = new HashMap<String, List<String>>();
			for (final Map.Entry<String, List<String>> entry : headers.entrySet()) {
				final String key = entry.getKey();
				if (COOKIE_HEADERS.contains(key.toLowerCase())) {
					sessionCookies.put(key, entry.getValue());
				}
			}

			// Nothing is stored when the response had no cookie headers.
			if (!sessionCookies.isEmpty()) {
				// Values are hashed before logging so cookie contents do not appear in the debug
				// log.
				log.debug("Cookies (SHA256) from response header: {}", sha256Hex(sessionCookies));
				log.debug("Adding cookies of '{}' to Cookie Handler", uri);
				this.cookieHandler.storeCookies(exchange, uri, sessionCookies);
			}
		}

	}

	/**
	 * Return a copy of the cookies with each value replaced by its SHA-256 hash.
	 * Cookies without a name are left out.
	 * 
	 * @param cookies map with the cookies
	 * @return The cookies with the values replaced
	 */
	public static Map<String, List<String>> sha256Hex(
			Map<String, List<String>> cookies) {
		Map<String, List<String>> hashed = new HashMap<String, List<String>>();

		for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
			List<String> list = new ArrayList<String>();
			for (String cookie : entry.getValue()) {
				// Splits "name=value; attrs" so only the value is hashed, e.g. "a=xyz; Path=/"
				// becomes "a=SHA256:<hex of xyz>; Path=/".
				int beginIndex = cookie.indexOf('=');
				int endIndex = cookie.indexOf(';');
				String head = "";
				String mid = "";
				String tail = "";
				// A cookie with no '=' or one starting with '=' is dropped from the result.
				if (beginIndex > 0) {
					head = cookie.substring(0, beginIndex + 1);
					// A ';' found before the '=' makes substring throw.
					if (endIndex > 0) {
						mid = cookie.substring(beginIndex + 1, endIndex);
						tail = cookie.substring(endIndex);

					} else {
						mid = cookie.substring(beginIndex + 1);
					}
					mid = "SHA256:" + DigestUtils.sha256Hex(mid);

					list.add(head + mid + tail);
				}
			}
			hashed.put(entry.getKey(), list);
		}
		return hashed;
	}

}
