/*
 * Describes a component's input or output content: its content references, the constraints on
 * them, type and schema pairs, cardinality, message cardinality, a streaming flag and a scope.
 * Each of these has a getter and a setter.
 */
package com.sap.it.cmd.api.metadata;

import java.util.List;

public interface ContentMetadata {

	public List<ContentReference> getContentRefernces();
	
	public void setContentRefernces(List<ContentReference> contentRefernces);
	
	public List<ContentConstraint> getContentConstraints();
	
	public void setContentConstraints(List<ContentConstraint> contentConstraints);
	
	public List<TypeSchemaPair> getTypeSchemaPairs();
	
	public void setTypeSchemaPairs(List<TypeSchemaPair> typeSchemaPairs);
	
	public String getCardinality();
	
	public void setCardinality(String cardinality);
	
	public String getMessageCardinality();
	
	public void setMessageCardinality(String messageCardinality);
	
	public boolean isStreaming();
	
	public void setStreaming(boolean streaming);
	
	public String getScope();	
	
	public void setScope(String scope);
}
