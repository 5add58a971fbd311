package com.sap.it.spc.jaxb.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtil {

	/**
	 * Private constructor to avoid class from being instantiated.
	 * 
	 */
	private StringUtil() {

	}

	/**
	 * Return a empty string("") if the the specified string is null.
	 * 
	 * @param s
	 *            a normal string.
	 * @return "" if the specified string is null, otherwise return the
	 *         specified string.
	 */
	public static String getString(String s) {

		if (s == null)
			return "";
		else
			return s;

	}

	/**
	 * Append the blank space after the string until its length up to max.
	 * 
	 * @param s
	 *            normal string.
	 * @param max
	 *            length.
	 * @return blank space appended to string s.
	 */
	public static String fill(String s, int max) {

		// A null s throws NullPointerException. A longer string is truncated, so the result is
		// always exactly max characters long. Example: fill("abcdef", 3) gives "abc".
		int len = s.length();

		if (len >= max)
			return s.substring(0, max);

		StringBuffer sb = new StringBuffer(max);
		sb.append(s);

		for (int i = len; i < max; i++) {
			sb.append(' ');
		}

		return sb.toString();

	}

	/**
	 * Check if the specified character exists in the string.
	 * 
	 * @param s
	 *            a normal string
	 * @param c
	 *            character to check.
	 * @return true if the character exists, otherwise return false.
	 */
	public static boolean contains(String s, char c) {

		return s.indexOf(c) != -1;

	}

	/**
	 * Replace the character in the string buffer to a string.
	 * 
	 * @param buff
	 * @param c
	 *            character to be replaced.
	 * @param s
	 *            string to be replaced by.
	 */
	public static void replaceChar(StringBuffer buff, char c, String s) {

		int len = s.length();
		int pos = buff.toString().indexOf(c);

		while (pos > -1) {
			buff.replace(pos, pos + 1, s);
			// The search restarts after the inserted text, so a replacement that contains c is not
			// replaced again and the loop ends.
			pos = buff.toString().indexOf(c, pos + len);
		}

	}

	/**
	 * Replace the specified string in string buffer to a another string.
	 * 
	 * @param buff
	 *            a string buffer.
	 * @param old_str
	 *            string to be replaced.
	 * @param new_str
	 *            substitute string.
	 */
	public static void replaceSubString(StringBuffer buff, String old_str,
			String new_str) {
		int old_len = old_str.length();
		int new_len = new_str.length();

		int pos = buff.toString().indexOf(old_str);

		// An empty old_str with an empty new_str never advances pos and loops forever.
		while (pos > -1) {
			buff.replace(pos, pos + old_len, new_str);
			pos = buff.toString().indexOf(old_str, pos + new_len);
		}

	}

	/**
	 * Escape the predefined XML special characters. Conversion can be called
	 * with all kind of Strings and returns always a String.
	 * 
	 * @param aString
	 *            String for escaping
	 * @return String representation with necessary escaped characters
	 */
	public static String escapeXMLChars(String aString) {

		// quick check for no-op
		if (aString == null) {
			return aString;
		}

		StringBuffer lBuffer = null;
		int lSourceCopyStartPos = 0;

		// The buffer is created only on the first special character, so input with nothing to
		// escape returns the same instance.
		for (int i = 0; i < aString.length(); i++) {
			char lCurrentChar = aString.charAt(i);

			String lReplacementForCurrentChar = null;

			switch (lCurrentChar) {
			case '"':
				lReplacementForCurrentChar = "&quot;";
				break;
			case '\'':
				lReplacementForCurrentChar = "&apos;";
				break;
			case '<':
				lReplacementForCurrentChar = "&lt;";
				break;
			case '>':
				lReplacementForCurrentChar = "&gt;";
				break;
			case '&':
				lReplacementForCurrentChar = "&amp;";
				break;
			default:
				lReplacementForCurrentChar = null;
			}

			if (lReplacementForCurrentChar != null) {
				if (lBuffer == null) {
					// in case of replacements not more than doubling of string
					// length
					// will happen the start size
					lBuffer = new StringBuffer(2 * aString.length());
				}

				String lBacklog = aString
						.substring(lSourceCopyStartPos, i);
				lBuffer.append(lBacklog);
				lBuffer.append(lReplacementForCurrentChar);
				lSourceCopyStartPos = i + 1;
			}
		}

		if (lBuffer != null && lSourceCopyStartPos < aString.length()) {
			String lBacklog = aString.substring(lSourceCopyStartPos,
					aString.length());
			lBuffer.append(lBacklog);
		}

		return lBuffer == null ? aString : lBuffer.toString();

	}

	/**
	 * Unescape the predefined XML special characters. Conversion can be called
	 * with all kind of Strings and returns always a String.
	 * 
	 * @param aString
	 *            String for unescaping
	 * @return String representation with unescaped characters
	 */
	public static String unescapeXMLChars(String aString) {

		// quick check for no-op
		if (aString == null) {
			return aString;
		}

		StringBuffer lBuffer = null;
		int lSourceCopyStartPos = 0;

		// i is advanced inside the loop body, past the whole entity on a match
		for (int i = 0, lLength = aString.length(); i < lLength;) {
			char lCurrentChar = aString.charAt(i);

			Character lReplacement = null;

			if (lCurrentChar == '&') {
				int lCurrentPos = i;
				// Only up to six characters from the '&' are examined, since the longest entity,
				// "&quot;", is six characters long.
				int j = (i + 6) < lLength ? (i + 6) : lLength;
				String lEscapedCharCandidate = aString.substring(i, j);

				if (lEscapedCharCandidate.startsWith("&quot;")) {
					lReplacement = new Character('"');
					i += 6;
				} else if (lEscapedCharCandidate.startsWith("&apos;")) {
					lReplacement = new Character('\'');
					i += 6;
				} else if (lEscapedCharCandidate.startsWith("&lt;")) {
					lReplacement = new Character('<');
					i += 4;
				} else if (lEscapedCharCandidate.startsWith("&gt;")) {
					lReplacement = new Character('>');
					i += 4;
				} else if (lEscapedCharCandidate.startsWith("&amp;")) {
					lReplacement = new Character('&');
					i += 5;
				} else {
					// An unrecognised '&' is left in the backlog and copied later, unchanged.
					++i;
					continue;
				}

				if (lReplacement != null) {
					if (lBuffer == null) {
						// in no case the target string can be longer than
						// original string
						lBuffer = new StringBuffer(aString.length());
					}

					String lBacklog = aString.substring(
							lSourceCopyStartPos, lCurrentPos);
					lBuffer.append(lBacklog);
					lBuffer.append(lReplacement);
					// Copying resumes after the entity, so "&amp;lt;" becomes "&lt;", not "<".
					lSourceCopyStartPos = i;
				}
			} else {
				++i;
			}
		}

		if (lBuffer != null && lSourceCopyStartPos < aString.length()) {
			String lBacklog = aString.substring(lSourceCopyStartPos,
					aString.length());
			lBuffer.append(lBacklog);
		}

		return lBuffer == null ? aString : lBuffer.toString();

	}

	/**
	 * Escape the predefined HTML special characters.
	 * 
	 * @param s
	 * @return String representation with necessary escaped characters
	 */
	public static String escapeHTMLChars(String s) {
		if (s == null) {
			return s;
		}

		// Unlike escapeXMLChars, this always builds a new string and does not escape the
		// apostrophe.
		StringBuffer sb = new StringBuffer(2 * s.length());

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Removes all trailing blanks from a string
	 * 
	 * @param s
	 *            a string
	 * @return the string without all trailing blanks
	 */
	public static String removeTrailingBlanks(String s) {
		if (s == null) {
			return null;
		}

		// Only spaces are removed, not tabs or other whitespace. An all-space string becomes "".
		int index = s.length() - 1;
		while ((index >= 0) && (s.charAt(index) == ' ')) {
			index--;
		}
		return s.substring(0, index + 1);
	}

	/**
	 * Creates homogenous Strings of a certain length consisting of a single
	 * character (e.g. "______" or "000000"...)
	 * 
	 * @param c
	 *            The character to repeat
	 * @param i
	 *            The length of the string
	 * @return The String
	 */
	public static String createHomogenousString(char c, int i) {
		char[] array;

		// A negative i throws NegativeArraySizeException.
		array = new char[i];
		for (int j = 0; j < i; j++) {
			array[j] = c;
		}
		return new String(array);
	}

	/**
	 * Checks, whether the given String is null or empty.
	 * 
	 * @param s
	 *            The string to check
	 * @return true, if the string is null or empty <br />
	 *         false, if the string is not null or not empty
	 */
	public static boolean isStringEmpty(String s) {

		// Whitespace-only strings count as empty.
		return ((s == null) || (s.trim().length() == 0));
	}

	/**
	 * Test if pattern is equal to the source or not The pattern may include
	 * asterisks, question marks and escape markers
	 * 
	 * @param source
	 * @return true if available source equals to marked pattern, false otherwise
	 */
	public static boolean equalsPattern(String source, String pattern) {
		// A '*' matches any run of characters and '?' matches exactly one. A '#' escapes the next
		// character.
		final char asteriks = '*';
		final char question = '?';
		final char escape = '#';

		// An empty source matches only an empty pattern, even "*" does not match it. A null or
		// empty pattern matches any non-empty source.
		if ((source == null) || (source.length() == 0)) {
			if ((pattern == null) || (pattern.length() == 0))
				return true;
			else
				return false;

		}

		if ((pattern == null) || (pattern.length() == 0)) {
			return true;
		}

		int i = 0;
		int j = 0;

		while (true) {
			char c = pattern.charAt(i);

			if (c == asteriks) // test pattern is met with an asterisck
			{
				while (true) {
					// '?' characters directly after '*' are swallowed, so "*?x" behaves like "*x"
					// and no longer requires one character before x.
					i++; // skip the next characters if they are also
							// asterisck or question mark
					if (i >= pattern.length())
						return true;
					c = pattern.charAt(i);
					if ((c != asteriks) && (c != question))
						break;
				}

				// test the next position of unescaped asterisks
				int k = i - 1;
				do {
					// A k or m equal to 0 is treated like "not found" below. That case cannot
					// occur because i is at least 1 here.
					k = pattern.indexOf('*', k + 1);
				} while ((k > 0) && (pattern.charAt(k - 1) == escape));

				// test the next position of unescaped question marks
				int m = i - 1;
				do {
					m = pattern.indexOf('?', m + 1);
				} while ((m > 0) && (pattern.charAt(m - 1) == escape));

				// Take the closet next position of asterisks or question marks
				int l = pattern.length();

				if ((k > 0) && (m > 0))
					l = (k > m) ? m : k;
				else if (k > 0)
					l = k;
				else if (m > 0)
					l = m;

				// Get a string where the test continues
				String substr = pattern.substring(i, l);
				// Set a string buffer to make delete the escape markers if
				// necessessary
				StringBuffer buf = new StringBuffer(substr);
				for (int j1 = 0; j1 < buf.length(); j1++) {
					if (buf.charAt(j1) == escape)
						buf.deleteCharAt(j1);
				}
				String unescaped = buf.toString();

				// The first occurrence is taken with no backtracking, so a pattern can fail where
				// a later occurrence would have matched.
				int pos = source.indexOf(unescaped, j);
				if (pos >= 0) {
					j = pos + unescaped.length();
					// Set the new pattern position for the available source
					// test
					i = l;
					if (i >= pattern.length())
						return source.endsWith(unescaped);

					continue;
				}

				return false;
			} else // if the pattern character is a question mark or with
					// escape before a character
			{
				if ((j < source.length()) && ((c == question) || (c == source.charAt(j)))) {
					// set new pattern position for next the comparation test
					i++;
					// set new source position for next comparation test
					j++;
					// end of pattern, then test is valid if new source position
					// is the end of source
					if (i >= pattern.length())
						return (j >= source.length()) ? true : false;

					// end of source then test is valid if the remaining of
					// pattern is only asterisk
					if (j >= source.length()) {
						for (int k = i; k < pattern.length(); k++) {
							if (pattern.charAt(k) != asteriks) {
								return false;
							}
						}
						return true;
					}
				} else if (c == escape) {
					i++;
					c = pattern.charAt(i);

					if (c == source.charAt(j)) {
						// set new pattern position for next the comparation
						// test
						i++;
						// set new source position for next comparation test
						j++;
						// end of pattern, then test is valid if new source
						// position is the end of source
						if (i >= pattern.length())
							return (j >= source.length()) ? true : false;

						// end of source then test is valid if the remaining of
						// pattern is only asterisk
						if (j >= source.length()) {
							for (int k = i; k < pattern.length(); k++) {
								if (pattern.charAt(k) != asteriks) {
									return false;
								}
							}

							return true;
						}
					} else
						return false;
				} else
					return false; // unequal characters, then pattern is not
									// contained by source
			}

		}
	}

	/**
	 * Adds a parameter key, value to a query string
	 * 
	 * @param sb
	 *            the stringbuffer
	 * @param key
	 *            key of the paramter
	 * @param value
	 *            value of the parameter
	 */
	private static void addParameter(StringBuffer sb, String key, String value) {
		// Any non-empty buffer gets an '&' first, so the buffer passed in must hold only earlier
		// parameters.
		if (sb.length() > 0) {
			sb.append('&');
		}
		// Keys and values are not URL-encoded.
		sb.append(key).append('=').append(value);
	}

	/**
	 * Builds a query string from a key map.
	 * 
	 * @param param
	 *            a map from keys to values. Values may be instances of String
	 *            or a String array
	 * 
	 * @return a query string.
	 */
	public static String buildQueryString(Map param) {
		StringBuffer result = new StringBuffer();
		for (Iterator i = param.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			Object value = param.get(key);

			if (value instanceof String) {
				addParameter(result, key, (String) value);
			} else if (value instanceof String[]) {
				String[] array = (String[]) value;
				for (int j = 0; j < array.length; j++) {
					// An array value repeats the key, e.g. {a=[1,2]} gives "a=1&a=2". An empty
					// array adds nothing.
					addParameter(result, key, array[j]);
				}
			} else {
				// Null values and non-string values are rejected.
				throw new IllegalArgumentException();
			}
		}
		return result.toString();
	}

	/**
	 * Parses a query string to a map. Each key may have one or more assigned
	 * values. If a key map is assigned to an exactly one value, then this value
	 * is stored without further data structure. If a key is assigned to more
	 * than one value, the values are stored as a String array.
	 * 
	 * @param s
	 *            the query string.
	 * 
	 * @return a hash table mapping keys as strings to values.
	 */
	public static Hashtable parseQueryString(String s) {

		// collect all values to all keys in a vector
		Hashtable result = new Hashtable();
		// StringTokenizer skips empty segments, so "a=1&&b=2" parses like "a=1&b=2".
		StringTokenizer st = new StringTokenizer(s, "&");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int pos = token.indexOf('=');
			if (pos < 0) {
				// A token without '=' is rejected. The value is split at the first '=' only, so
				// "a=b=c" gives key "a" and value "b=c".
				throw new IllegalArgumentException(token);
			}
			String key = token.substring(0, pos);
			String value = token.substring(pos + 1);
			if (!result.containsKey(key)) {
				result.put(key, new Vector());
			}
			((Vector) result.get(key)).add(value);
		}

		// change vectors with exactly one value to that value
		// and convert a vector to a string array otherwise.
		for (Iterator i = result.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			Vector value = ((Vector) result.get(key));
			if (value.size() == 1) {
				// Replacing values for existing keys during keySet iteration does not change the
				// structure, so the iterator stays valid.
				result.put(key, value.firstElement());
			} else {
				result.put(key, value.toArray(new String[0]));
			}
		}

		return result;
	}

	/**
	 * Replace all occurrences of the pattern with the replacement.
	 * 
	 * @param source
	 *            the original string
	 * @param pattern
	 *            the repeated part
	 * @param replacement
	 *            the new pattern
	 */
	public static String replaceRegions(String source, String pattern,
			String replacement) {
		StringBuffer buf = new StringBuffer();
		if ((source == null) || (pattern == null) || (replacement == null)) {
			throw new IllegalArgumentException(
					"Parameters should not be null");
		}

		int i = source.indexOf(pattern);
		int len = pattern.length();

		// An empty pattern makes this loop endless, because indexOf("") always returns 0.
		while (i >= 0) {
			buf.append(source.substring(0, i)).append(replacement);
			source = source.substring(i + len);
			i = source.indexOf(pattern);
		}
		buf.append(source);

		return buf.toString();
	}

	/**
	 * Splits a string at its dots into an array whose tokens are separated
	 * by " " elements.
	 * 
	 * @param LFirstString
	 * @return
	 */
	public static String[] splitStringAtDotintoArraySeparatedBySpace(
			String LFirstString) {

		int l = 0;

		StringTokenizer LTokenizer = new StringTokenizer(LFirstString, ".");
		l = LTokenizer.countTokens();

		// For n tokens this is 2n−1 slots. Example: "a.b" gives ["a"," ","b"]. A string with no
		// tokens, such as "" or "..", makes the size −1 and throws NegativeArraySizeException.
		String[] LReturnArray = new String[2 * l - 1];

		l = 0;
		while (LTokenizer.hasMoreTokens()) {
			if (l != 0) {
				LReturnArray[l - 1] = " ";
			}
			LReturnArray[l] = LTokenizer.nextToken();
			l = l + 2;
		}

		return LReturnArray;

	}

	/**
	 * Concatenating the String items in a {@link List}s
	 * 
	 * @param strArray
	 * @return
	 */
	public static String concatStrings(List<String> strArray, String delimiter) {
		if (strArray == null) {
			return "";
		}

		String pref = "";
		StringBuilder concatenatedValue = new StringBuilder();

		// A null element is appended as "null". A null delimiter is only used after a first
		// element and then appends "null".
		for (String str : strArray) {
			concatenatedValue.append(pref + str);
			// If delimiter is "", pref stays empty, so every element is joined with no separator,
			// which is the intended result.
			if (pref.isEmpty()) {
				pref = delimiter;
			}

		}
		return concatenatedValue.toString();

	}

	public static boolean startsWithPrefix(final String str,
			final String prefix) {
		return startsWith(str, prefix, false);
	}

	public static boolean startsWithPrefixIgnoreCase(final String str,
			final String prefix) {
		return startsWith(str, prefix, true);
	}

	private static boolean startsWith(final String str, final String prefix,
			final boolean ignoreCase) {
		// Two nulls count as a match and one null counts as no match.
		if (str == null || prefix == null)
			return (str == null && prefix == null);
		if (prefix.length() > str.length())
			return false;
		return str.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	public static boolean endsWithSuffix(final String str, final String suffix) {
		return endsWith(str, suffix, false);
	}

	private static boolean endsWith(final String str, final String suffix,
			final boolean ignoreCase) {
		if (str == null || suffix == null)
			return (str == null && suffix == null);
		if (suffix.length() > str.length())
			return false;
		final int strOffset = str.length() - suffix.length();
		return str.regionMatches(ignoreCase, strOffset, suffix, 0,
				suffix.length());
	}

	public static boolean endsWithSuffixIgnoreCase(final String str,
			final String suffix) {
		return endsWith(str, suffix, true);
	}

	/**
	 * Checks whether string is a valid name or not.
	 * A name is valid for a system if it is not empty and does not contain
	 * space, dot or underscore.
	 *  
	 * @param name name of the system to check for validity
	 * @return true if name is a valid name, false otherwise
	 */
	public static boolean isValidSystemName(final String name) {
		// A space anywhere rejects the name. Underscores and dots are checked after trimming,
		// which gives the same result.
		if (name == null || name.isEmpty() || name.contains(" ") || name.trim().contains("_") || name.trim().contains(".")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks if a string is a valid URI or not.
	 *
	 * @param fieldValue Value which shall be checked.
	 * @return true if string is a valid URI string, false otherwise.
	 */
	public static boolean isValidURIString(String fieldValue) {
		try {
			// A null argument throws NullPointerException rather than returning false.
			new URI(fieldValue);
			return true;
		} catch (URISyntaxException e) {
			return false;
		}
	}
	
	/**
	 * Checks if a string is not a valid non-negative integer value
	 *
	 * @param integerValue Value which shall be checked.
	 * @return false if string is a valid non-negative integer value, else true.
	 */
	public static boolean isInValidPositiveIntValue(String integerValue) {
		// The name says "positive", but 0 counts as valid. Null or non-numeric text, and values
		// outside the int range, return true.
		try {
			int parseInt = Integer.parseInt(integerValue);
			if(parseInt >= 0){
				return false;
			}
		} catch (NumberFormatException e) {
			return true;
		}
		return true;
	}	
}
