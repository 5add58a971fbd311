/*
 * Content constraint holding content reference names and conditions; names can be set as a list or
 * added one at a time.
 */
package com.sap.it.cmd.api.metadata;

import java.util.List;

public interface ContentConstraint extends Constraint {

	public List<String> getContentReferenceName();
	
	public void setContentReferenceName(List<String> contentReferenceNames);
	
	public List<Condition> getConditions();
	
	public void setConditions(List<Condition> conditions);

	public void addContentReferenceName(String contentReferenceName);	
}
