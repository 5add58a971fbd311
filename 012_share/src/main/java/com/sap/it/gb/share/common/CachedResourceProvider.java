/*
 * Keeps an in-memory HashMap from resource path to any object. Null paths are rejected on put and
 * get but silently ignored on single removal. get returns null both for an absent path and for a
 * path stored with null content.
 */
package com.sap.it.gb.share.common;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachedResourceProvider {

	private final Map<String, Object> cachedResources = new HashMap<>();
	
	private static final Logger LOGGER = LoggerFactory.getLogger(CachedResourceProvider.class);
	public void setCachedResource(String resourcePath, Object content) {
		if (resourcePath == null) {
			throw new IllegalArgumentException("Path cannot be null");
		}
		LOGGER.debug("Resource added to cached repository at " + resourcePath);
		// Storing again under the same path replaces the earlier content.
		this.cachedResources.put(resourcePath, content);
	}
	
	public Object getCachedResource(String resourcePath) {
		if (resourcePath == null) {
			throw new IllegalArgumentException("Path cannot be null");
		}
		return this.cachedResources.get(resourcePath);
	}
	
	/**
	 * The enumeration walks the live key set, so changing the cache while enumerating makes it
	 * fail.
	 */
	public Enumeration<String> enumeration() {
		return Collections.enumeration(cachedResources.keySet());	
	}
	
	public void clearCachedResource(String resourcePath) {
		if (resourcePath != null) {
			LOGGER.debug("Resource at path " + resourcePath + " removed from cached repository");
			this.cachedResources.remove(resourcePath);
		}
	}
	
	public void clearAll() {
		LOGGER.debug("Clearing cached resource repository of all the resource entries");
		this.cachedResources.clear();
	}
}
