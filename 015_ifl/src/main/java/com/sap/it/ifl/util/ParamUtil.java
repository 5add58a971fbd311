/*
 * Finds parameter placeholders, each a key written between the "{{" prefix and the "}}" suffix.
 * isParameterized rejects null or blank input, then accepts a trimmed value that starts with the
 * prefix and ends with the suffix. Otherwise it falls back to getParameterKeys, which collects the
 * keys through extractParamKeys. Keys are returned untrimmed and in the order they appear.
 */
package com.sap.it.ifl.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Parameter Utility class
 *
 */
public class ParamUtil {
	
	public static final String EMPTY_STRING = "";

	public static final String PARAMETER_SUFFIX = "}}";

	public static final String PARAMETER_PREFIX = "{{";
	
	public static boolean isParameterized(String value) {

		if (value == null ||value.trim().equals(EMPTY_STRING)) {
			return false;
		}
		if (value.trim().startsWith(PARAMETER_PREFIX) && value.trim().endsWith(PARAMETER_SUFFIX)) {
			return true;
		}

		List<String> paramKeys = getParameterKeys(value);
		if (paramKeys != null && paramKeys.size() >= 1) {
			return true;
		}

		return false;
	}	

	public static List<String> getParameterKeys(String value) {
		List<String> paramKeys = new ArrayList<String>();
		if (value != null) {
			String origString = value;
			if (value.contains(PARAMETER_PREFIX) && value.contains(PARAMETER_SUFFIX)) {
				extractParamKeys(paramKeys, origString);
			}

		}
		return paramKeys;
	}

	private static void extractParamKeys(List<String> paramKeys, String origString) {
		// For "x{{a}}y{{b}}" this collects "a", then "b", then stops on "y"'s empty remainder; if
		// the first suffix comes before the first prefix, as in "}}{{a}}", nothing is collected.
		while (origString.indexOf(PARAMETER_PREFIX) != -1 && origString.indexOf(PARAMETER_SUFFIX) != -1
				&& origString.indexOf(PARAMETER_SUFFIX) > origString.indexOf(PARAMETER_PREFIX)) {
			int startIndex = origString.indexOf(PARAMETER_PREFIX);
			String currentString = origString.substring(startIndex + PARAMETER_PREFIX.length());
			if(currentString != null)
			{
				int endIndex = currentString.indexOf(PARAMETER_SUFFIX);
				if(endIndex != -1){
					String key = currentString.substring(0, endIndex);
					paramKeys.add(key);
					// Resumes the scan just after this suffix, so "{{}}" yields an empty key.
					origString = currentString.substring(endIndex + PARAMETER_SUFFIX.length());
				}
				
			}
		}
	}
}
