package com.sap.it.gb.share.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Reads whole files into memory.
 */
public final class IoUtil {

	private IoUtil() {
	}

	public static byte[] getBytesFromFile(File file) throws IOException {
		// The whole file goes into one array, so a file over about 2 GB fails with
		// OutOfMemoryError.
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Like getBytesFromFile, for callers that declare no IOException: a read error is thrown
	 * unchecked.
	 */
	public static byte[] readFile(File file) {
		try {
			return getBytesFromFile(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
