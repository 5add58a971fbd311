package com.sap.it.nm.types;

import java.io.Serializable;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A version <code>major.minor.micro[.qualifier]</code>, parsed as an OSGi version. A null
 * or empty string stands for {@link #emptyVersion}. Written to XML in its string form.
 */
@XmlJavaTypeAdapter(VersionAdapter.class)
public final class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Version emptyVersion = new Version(null);

	/**
	 * The normalized string form; kept as a string because the OSGi version is not serializable.
	 */
	private final String version;

	public Version(String version) {
		// parseVersion throws IllegalArgumentException for a malformed string; a null or blank
		// string gives 0.0.0.
		this.version = org.osgi.framework.Version.parseVersion(version).toString();
	}

	public static Version parseVersion(String version) {
		// Blank input reuses the shared constant rather than building a new instance.
		return version == null || version.trim().isEmpty() ? emptyVersion : new Version(version);
	}

	@Override
	public int hashCode() {
		return version.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the normalized form, so "1.0" equals "1.0.0".
		return obj instanceof Version && version.equals(((Version) obj).version);
	}

	@Override
	public String toString() {
		return version;
	}
}
