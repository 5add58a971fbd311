package com.sap.it.gb.share.build;

import java.util.List;

/**
 * Provide method to contribute to different phases of a build process
 * 
 */
public interface IBuildContributor {

	/**
	 * Returns the built entries for the given project content.
	 */
	List<byte[]> build(byte[] project) throws BuildException;
}
