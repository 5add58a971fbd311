/*
 * Three copy modes that serve as keys for Content in BuildService copy configuration.
 */
package com.sap.it.gb.share.common;

public enum CopyPattern {
		COPY_EXTENSION, COPY_FILE_NAME, COPY_DIRECTORY
}
