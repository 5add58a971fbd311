package com.sap.it.cm.x509.request;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;

/**
 * This class does not have any useful functionality. It makes sense
 * to think of it as a top-level tag of all options related to the Customer Keystore
 * In addition recall that all requests targeting the Customer Keystore require <b>a name</b>
 * for the Customer Keystore to be operated on
 */
public abstract class Options {

	@XmlElement
	private final String keystoreName;

	// JAXB compatibility
	Options() {
		// This constructor exists only for JAXB; through the public constructor keystoreName is
		// never null.
		this.keystoreName = null;
	}

	/**
	 * Constructor
	 * @param keystoreName Mandatory. The name of the keystore.
	 */
	public Options(String keystoreName) {
		if (keystoreName == null) {
			throw new IllegalArgumentException("keystoreName is null");
		}
		this.keystoreName = keystoreName;
	}

	/**
	 * @return The Customer Keystore Name
	 */
	public String getKeystoreName() {
		return this.keystoreName;
	}


	/**
	 * These limits are static and not final, so any code in the package can change them at
	 * runtime.
	 */
	static int MAXIMUM_ALIASES_SiZE = 50000;
	static int MAXIMUM_PASSWORD_LENGTH = 3000;

	/**
	 * Values longer than 50 characters are cut to 50 plus "...", for example 60 characters become
	 * 53. Newlines are removed, and null is returned unchanged.
	 */
	String truncate(String value) {
    	String result;
    	if (null == value) {
    		return value;
    	}
        if (value.length() > 50) {
            result = value.substring(0, 50) + "...";
        } else {
        	result = value;
        }
        return result.replaceAll("\\n", "");
    }
	/**
	 * Returns null for null and "[]" for an empty collection; otherwise each element is truncated
	 * and the elements are separated by ", ".
	 */
	String truncateCollection(Collection<String> values) {
		if (values == null) {
			return null;
		}

		if (values.size() == 0) {
			return "[]";
		}

		StringBuilder sb = new StringBuilder();
		sb.append('[');
		boolean notFirst = false;
		for (String value : values) {
			if (notFirst) {
				sb.append(", ");
			} else {
				notFirst = true;
			}
			sb.append(truncate(value));
		}
		sb.append(']');
		return sb.toString();
	}

	/**
	 * The password must not be null, because its length is read without a check.
	 */
	void checkPassordLenth(char[] password) {
		if (password.length > MAXIMUM_PASSWORD_LENGTH) {
			throw new IllegalArgumentException("password exceeds the maximum allowed length of " + MAXIMUM_PASSWORD_LENGTH + " characters");
		}
	}
}
