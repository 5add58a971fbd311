package com.sap.it.gb.share.build;

import com.sap.it.gb.share.common.Content;

/**
 * Copy operations driven by Content and CopyPattern; an empty extension means no filter on
 * extension.
 */
public interface ICopyContent {

	/**
	 * Copy all the file with provided extension and copy to destination
	 * directory, note if extension is not present provide empty string
	 */
	void copyAllFilesWithExtension(String srcFolderPath,
			String destFolderPath, String extension);

	/**
	 * Copy given file to destination directory
	 */
	void copyFile(String filePath, String destFolderPath,
			String destName);

	/**
	 * Copy all files from src to dest directory
	 */
	void copyAllFiles(String srcFolderPath, String destFolderPath);

	/**
	 * A method used to configure data copy
	 */

	void copy(Content content);
}
