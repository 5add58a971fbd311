package com.sap.it.gb.share.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the files of a project folder.
 */
public final class ProjectUtil {

	private ProjectUtil() {
	}

	/**
	 * Lists the files under the folder whose names end with the extension, given with or without
	 * its leading dot ("jar" or ".jar"); sub-folders are searched when recursive is set.
	 */
	public static List<File> getFilesWithExtension(File directory, String extension, boolean recursive) {
		// Example: "jar" and ".jar" both give the suffix .jar; matching is case sensitive, so
		// A.JAR is skipped.
		String suffix = extension.startsWith(".") ? extension : "." + extension;
		List<File> result = new ArrayList<File>();
		// listFiles gives null for a non-folder or a read error, which yields an empty list.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					if (recursive) {
						result.addAll(getFilesWithExtension(file, extension, true));
					}
				} else if (file.getName().endsWith(suffix)) {
					result.add(file);
				}
			}
		}
		return result;
	}
}
