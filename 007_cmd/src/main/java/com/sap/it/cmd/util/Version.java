package com.sap.it.cmd.util;

/**
 * Version of a component id, compared as an OSGi version, so "1.0" equals "1.0.0". A missing
 * version (null or empty) is the default component version.
 */
public class Version {

	public static final Version defaultVersion = new Version(CMDUtil.DEFAULT_COMPONENT_VERSION);

	private final org.osgi.framework.Version version;

	public Version(String version) {
		// Null and empty both become the default version, so new Version(null) equals
		// defaultVersion. Text that is not a valid OSGi version makes parseVersion throw
		// IllegalArgumentException.
		this.version = org.osgi.framework.Version.parseVersion(
				version == null || version.isEmpty() ? CMDUtil.DEFAULT_COMPONENT_VERSION : version);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Version && version.equals(((Version) obj).version);
	}

	@Override
	public int hashCode() {
		return version.hashCode();
	}
}
