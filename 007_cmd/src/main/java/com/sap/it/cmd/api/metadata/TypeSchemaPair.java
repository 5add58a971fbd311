/*
 * Pairs a content type with a schema URI and collects the constraints attached to that pair.
 */
package com.sap.it.cmd.api.metadata;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TypeSchemaPair {
	
	private String contentType;
	private URI contentSchema;
	private List<Constraint> constraints = new ArrayList<Constraint>();
	
	public TypeSchemaPair(String type, URI schema) {
		this.contentType = type;
		this.contentSchema = schema;		
	}

	public String getContentType() {
		return this.contentType;
	}

	public URI getContentSchema() {
		return this.contentSchema;
	}
	
	public void setContentType(String type) {
		this.contentType = type;
	}
	
	public void setContentSchema(URI contentSchema) {
		this.contentSchema = contentSchema;
	}

	@Override
	public String toString() {
		// The constraints are left out of the text form.
		return "TypeSchemaPair [contentType=" + contentType
				+ ", contentSchema=" + contentSchema + "]";
	}

	public void addConstraint(Constraint constraint) {
		// Null constraints are dropped, so the list never holds null.
		if ( constraint != null )
			this.constraints.add(constraint);
	}
	
	public List<Constraint> getConstraint(){
		// Callers get a read-only view that still reflects later addConstraint calls; trying to
		// modify it throws UnsupportedOperationException.
		return Collections.unmodifiableList(constraints) ;
	}
	
}
