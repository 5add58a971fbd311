package com.sap.it.gb.share.mode;

/**
 * The build-side mode: the names of the command's mode, which the GB service maps by name, plus
 * ROBUST_DEPLOYMENT, in which the generic build appends a timestamp to the bundle version.
 */
public enum GBMode {
	/**
	 * Renaming a constant breaks the mapping by name from the command's mode.
	 */
	NORMAL,
	TEST,
	REGENERATION,
	ROBUST_DEPLOYMENT;
}
