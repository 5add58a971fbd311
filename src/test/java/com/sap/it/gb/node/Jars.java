/*
 * Test helper that builds jars in memory and reads entries and manifests from jar or zip bytes.
 * jar writes the manifest and then one entry per name/content pair. entry scans an archive for a
 * named entry, and text and manifest read on top of those bytes.
 */
package com.sap.it.gb.node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Builds and reads small jars for the build tests. */
public final class Jars {

	/** A jar with the given manifest header lines and entries given as name, content (String or byte[]) pairs. */
	public static byte[] jar(String headers, Object... entries) throws IOException {
		// Header lines are separated by \n, so a caller passes several headers in one string;
		// Manifest-Version is always put in front of them.
		Manifest manifest = new Manifest(new ByteArrayInputStream(
				("Manifest-Version: 1.0\n" + headers + "\n").getBytes(StandardCharsets.UTF_8)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The try block closes the stream, which finishes the archive before its bytes are taken
		// at the end.
		try (JarOutputStream jar = new JarOutputStream(out, manifest)) {
			// Entries come in name/content pairs; an odd count makes entries[i + 1] throw
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < entries.length; i += 2) {
				jar.putNextEntry(new JarEntry((String) entries[i]));
				// Content that is not a byte[] is cast to String, and any other type throws
				// ClassCastException.
				jar.write(entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1]
						: ((String) entries[i + 1]).getBytes(StandardCharsets.UTF_8));
			}
		}
		return out.toByteArray();
	}

	/** The content of the named entry, or null. */
	public static byte[] entry(byte[] archive, String name) throws IOException {
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(archive));
		// The scan is linear and returns the first entry with the exact name.
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			if (entry.getName().equals(name)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// read returns -1 at the end of the current entry, so only that entry's bytes are
				// copied.
				for (int b; (b = in.read()) != -1;) {
					out.write(b);
				}
				return out.toByteArray();
			}
		}
		return null;
	}

	public static String text(byte[] archive, String name) throws IOException {
		// A missing entry gives null, and the String constructor then throws NullPointerException.
		return new String(entry(archive, name), StandardCharsets.UTF_8);
	}

	public static Manifest manifest(byte[] jar) throws IOException {
		// getManifest returns null when the jar has no manifest.
		return new JarInputStream(new ByteArrayInputStream(jar)).getManifest();
	}
}
