package com.sap.it.gb.share.build.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.osgi.framework.Version;

/**
 * Manifest and packing steps of the generic build.
 */
public final class BuildProviderUtil {

	public static final String SAP_ARTIFACT_UUID = "SAP-ArtifactUUID";

	private BuildProviderUtil() {
	}

	/**
	 * Bundle-ClassPath value: the bundle root, then each jar by its path relative to the bundle
	 * root, which is the nearest folder above the jar that holds META-INF/MANIFEST.MF.
	 */
	public static String prepareBundleClassPath(List<File> jarFiles) {
		StringBuilder classPath = new StringBuilder(".");
		for (File jar : jarFiles) {
			File root = jar.getAbsoluteFile().getParentFile();
			// Without any folder holding a manifest, the walk stops at the file-system root, and
			// paths are relative to that root.
			while (root.getParentFile() != null && !new File(root, "META-INF/MANIFEST.MF").isFile()) {
				root = root.getParentFile();
			}
			// Example: with a manifest under /p, the jar /p/lib/a.jar gives the value .,lib/a.jar.
			classPath.append(',').append(root.toURI().relativize(jar.getAbsoluteFile().toURI()).getPath());
		}
		return classPath.toString();
	}

	/**
	 * Gives the built bundle a new random artifact UUID.
	 */
	public static void updateSAPArtifactUUID(Manifest manifest) {
		// Each call replaces any earlier value, so every build gets a different UUID.
		manifest.getMainAttributes().putValue(SAP_ARTIFACT_UUID, UUID.randomUUID().toString());
	}

	/**
	 * Adds the build time to the qualifier of Bundle-Version: 1.2.3 becomes 1.2.3.20240131120000,
	 * 1.2.3.rc becomes 1.2.3.rc_20240131120000.
	 */
	public static void appendTimestampToVersion(Manifest manifest) {
		Attributes attributes = manifest.getMainAttributes();
		// A missing Bundle-Version parses to 0.0.0, giving 0.0.0 plus the timestamp.
		Version version = Version.parseVersion(attributes.getValue("Bundle-Version"));
		// Uses the default time zone of the JVM, with second resolution.
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String qualifier = version.getQualifier().isEmpty() ? timestamp : version.getQualifier() + "_" + timestamp;
		attributes.putValue("Bundle-Version",
				new Version(version.getMajor(), version.getMinor(), version.getMicro(), qualifier).toString());
	}

	/**
	 * Adds the file, or the folder with everything below it, to the jar under its path relative to
	 * rootPath, with '/' as separator.
	 */
	public static void addFile(String rootPath, File file, JarOutputStream out) throws IOException {
		// The URI of an existing folder ends with '/', so its entry name does too, as jar folder
		// entries require.
		String name = new File(rootPath).getAbsoluteFile().toURI().relativize(file.getAbsoluteFile().toURI()).getPath();
		out.putNextEntry(new JarEntry(name));
		// A folder entry has no data, so it is closed before its children are added.
		if (file.isDirectory()) {
			out.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addFile(rootPath, child, out);
				}
			}
		} else {
			Files.copy(file.toPath(), out);
			out.closeEntry();
		}
	}
}
