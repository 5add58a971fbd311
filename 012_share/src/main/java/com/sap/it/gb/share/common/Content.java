/*
 * Holds three mutable string lists that callers fill in place through the getters; it serves as
 * the value for each CopyPattern key in BuildService copy data.
 */
package com.sap.it.gb.share.common;

import java.util.ArrayList;
import java.util.List;

public class Content {
	
	private List<String> values = new ArrayList<String>();

	private List<String> sourceDirectory = new ArrayList<String>();
	
	private List<String> destinationDirectory = new ArrayList<String> ();
	
	public List<String> getValues() {
		return values;
	}
	
	public List<String> getSourceDirectory() {
		return sourceDirectory;
	}
	
	public List<String> getDestinationDirectory() {
		return destinationDirectory;
	}
}
