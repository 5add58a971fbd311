package com.sap.it.rt.as4.model;
import java.util.LinkedHashMap;
import java.util.Map;
/**
 * The digests of a signed request (ds:Reference URI to DigestValue), to be found again in the receipt.
 */
public class NonRepudiationInformation {
	/**
	 * Keeps references in insertion order; the getter returns this map for filling in place.
	 */
	private Map<String, String> references = new LinkedHashMap<>();

	public Map<String, String> getReferences() {
		return references;
	}
}
