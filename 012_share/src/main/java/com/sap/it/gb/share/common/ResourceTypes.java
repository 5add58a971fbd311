/*
 * Public string constants naming three resource type identifiers.
 */
package com.sap.it.gb.share.common;

public class ResourceTypes {

	public final static String IFLW = "iflw";

	public final static String VPJZIP = "vpjzip";
	
	public final static String MMAP = "mmap";

}
