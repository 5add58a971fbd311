/*
 * Links a source and a target flow element and can carry an untyped condition list. Setting the
 * target records this flow's id on a FlowStep target, which makes that step's isStartStep false
 * and lets it look up its incoming sequences.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.SequenceFlow;

import java.util.List;

public class SequenceFlowImpl extends FlowElementImpl implements SequenceFlow {

	private FlowElement sourceElement = null;
	private FlowElement targetElement = null;
	private List<Object> conditions = null;

	public SequenceFlowImpl(String id) {
		super(id);
	}

	public FlowElement getSourceReference() {
		return sourceElement;
	}

	public FlowElement getTargetReference() {
		return targetElement;
	}

	public void setSourceReference(FlowElement sourceElement) {
		this.sourceElement = sourceElement;
	}

	public void setTargetReference(FlowElement targetElement) {
		this.targetElement = targetElement;
		// Targets that are not steps get no back-reference; with FlowStepImpl or SubProcessImpl
		// targets, a second call adds the id again.
		if(targetElement instanceof FlowStep){
			FlowStep flowStep = (FlowStep)targetElement;
			flowStep.addInputSequenceID(this.getId());
		}
	}
	
	public void setConditions(List<Object> conditions){
		this.conditions = conditions;
	}
	
	public List<Object> getConditions(){
		return this.conditions;
	}

}
