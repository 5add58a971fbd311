/*
 * Turns a filled byte buffer into a readable stream for the next processing stage.
 */
package com.sap.it.spc.jaxb.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IOUtil {

	private static Logger LOG = LoggerFactory.getLogger(IOUtil.class);

	public static ByteArrayInputStream outputToInputStream(
			ByteArrayOutputStream oStream) {
		// Bytes are copied out before closing. If closing throws, the error is logged and null is
		// returned instead of a stream.
		byte[] data = oStream.toByteArray();
		try {
			oStream.close();
		} catch (IOException e) {
			LOG.error("Error occurred while closing the output stream", e);
			return null;
		}

		return new ByteArrayInputStream(data);
	}

}
