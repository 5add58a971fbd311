package com.sap.it.ide.mapping.mm;

import java.util.Arrays;

/**
 * 
 * {@link MessageMappingBuildResult} encapsulates methods to retrieve the mapping definition and mapping resources
 */
public class MessageMappingBuildResult {

	private byte[] content;
	
	public MessageMappingBuildResult(byte[] content){
		this.content = content;
	}
	
	/**
	 * Returns a copy of the built mapping content.
	 */
	public byte[] getcontent(){
		// Callers get a copy, so changing the returned array leaves this result unchanged; a null
		// content makes this throw.
		return Arrays.copyOf(this.content, this.content.length);
	}
}
