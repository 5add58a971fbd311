package com.sap.it.nm.security;

import java.io.File;

/**
 * Input sanitizer, used to check for unsecure inputs from arbitrary sources, such as
 * user interfaces
 * 
 */
public interface Sanitizer {

	/**
	 * Sanitizes the specified file to filter potentially malicious values. Method
	 * implementations should prefer returning null instead of an exception when the
	 * file could not be resolved
	 * 
	 * @param file
	 *            to be sanitized
	 * @return a {@link File} based on the sanitized path, otherwise null
	 */
	File sanitizeFile(String file);

	/**
	 * Sanitizes the url to filter potentially malicious values
	 * 
	 * @param url
	 */
	String sanitizeUrl(String url);

	/**
	 * Sanitizes the given text path
	 * 
	 * @param path
	 */
	String sanitizePath(String path);
}
