/*
 * A named content reference that carries a content type string and a schema URI.
 */
package com.sap.it.cmd.api.metadata;

import java.net.URI;

public interface ContentReference {
	
	public String getContentReferenceName();
	
	public void setContentReferenceName(String contentReferenceName);
	
	public String getContentType();
	
	public void setContentType(String contentType);
	
	public URI getSchema();
	
	public void setSchema(URI schema);
}
