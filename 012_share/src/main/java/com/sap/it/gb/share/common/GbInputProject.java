package com.sap.it.gb.share.common;

import java.util.Collections;
import java.util.Map;

/**
 * Wraps the raw project content together with properties and a resource cache for GB.
 */
public class GbInputProject {
	private byte[] content;
	private Map<String, Object> properties;
	private CachedResourceProvider cachedResourceProvider;

	public GbInputProject(byte[] content) {
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	/**
	 * Returns the key-value map that could be used to send properties to the
	 * client from GB.
	 * 
	 * @return Map<String, Object> Key based value for the properties.
	 */
	public Map<String, Object> getProperties() {
		// Returns an empty, unmodifiable map when no properties were set, so callers need not
		// check for null.
		return properties == null ? Collections.<String, Object> emptyMap()
				: properties;
	}

	/**
	 * Sets the key-value map that could be used to send properties to the
	 * client from GB.
	 * 
	 * @param properties
	 */
	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}

	/**
	 * Gives the cache for the resources used by GB, creating it on first use.
	 * It should be used to set the resources against a keyed path.
	 * 
	 * @return CachedResourceProvider cache for the resources used by GB
	 */
	public CachedResourceProvider getCachedResourceProvider() {
		// Created lazily, so this getter never returns null, unlike the same getter in Context.
		// Not thread safe.
		if (cachedResourceProvider == null) {
			cachedResourceProvider = new CachedResourceProvider();
		}
		return cachedResourceProvider;
	}

	/**
	 * Sets the cache for the resources used by GB.
	 * 
	 * @param resourceProvider
	 *            CachedResourceProvider cache for the resources used by GB
	 */
	public void setCachedResourceProvider(
			CachedResourceProvider resourceProvider) {
		this.cachedResourceProvider = resourceProvider;
	}
}
