package com.sap.it.ifl.util;

/**
 * A dotted component version such as "1.0" or "2.3.1". Missing parts count as 0, so "1" equals
 * "1.0.0"; a null or empty version counts as 0, and a part counts by its leading digits
 * ("0-beta" is 0). A major part of "*" stands for any version.
 */
public class Version implements Comparable<Version> {

	private final boolean majorGeneralized;
	private final int[] parts;

	public Version(String version) {
		String value = version == null ? "" : version.trim();
		majorGeneralized = value.startsWith("*");
		String[] segments = value.isEmpty() || majorGeneralized ? new String[0] : value.split("\\.");
		parts = new int[segments.length];
		for (int i = 0; i < segments.length; i++) {
			// Keeps only the leading digits: "3-beta" gives 3, "rc1" gives 0.
			String digits = segments[i].trim().replaceAll("\\D.*", "");
			// Digits beyond Integer.MAX_VALUE throw NumberFormatException.
			parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
		}
	}

	public boolean isMajorGeneralized() {
		return majorGeneralized;
	}

	private int part(int index) {
		return index < parts.length ? parts[index] : 0;
	}

	@Override
	public int compareTo(Version other) {
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
			int result = Integer.compare(part(i), other.part(i));
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		// A "*" version equals only another "*" version, although compareTo ranks it equal to "0".
		return obj instanceof Version && ((Version) obj).majorGeneralized == majorGeneralized
				&& compareTo((Version) obj) == 0;
	}

	@Override
	public int hashCode() {
		int result = majorGeneralized ? 1 : 0;
		int last = parts.length;
		// Trailing zero parts are dropped, so "1" and "1.0.0", which are equal, hash alike.
		while (last > 0 && parts[last - 1] == 0) {
			last--;
		}
		for (int i = 0; i < last; i++) {
			result = 31 * result + parts[i];
		}
		return result;
	}
}
