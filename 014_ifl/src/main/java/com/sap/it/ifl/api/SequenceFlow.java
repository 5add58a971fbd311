/*
 * A link from a source flow element to a target flow element that can be adapted to other types
 * and holds a list of condition objects.
 */
package com.sap.it.ifl.api;

import java.util.List;

public interface SequenceFlow extends FlowElement, Adaptable{

	public FlowElement getSourceReference();

	public FlowElement getTargetReference();

	public void setSourceReference(FlowElement sourceProcessElement);

	public void setTargetReference(FlowElement targetProcessElement);
	
	/**
	 * Holds the conditional expressions of the sequence flow.
	 */
	public List<Object> getConditions();
}
