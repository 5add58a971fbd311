/*
 * A step inside a process that links to the steps after it through sequence IDs, keeps lists of
 * its input and output sequence IDs, can be marked as a start or end step, and knows its parent
 * process.
 */
package com.sap.it.ifl.api;

import java.util.List;

public interface FlowStep extends FlowElement, Adaptable{

	/**
	 * Can refuse the link by throwing InvalidOperationException.
	 */
	public void addNextFlowStep(FlowStep step, String sequenceId) throws InvalidOperationException;

	public boolean removeNextFlowStep(FlowStep step);

	public boolean removeAllNextFlowSteps();

	public List<FlowStep> getNextFlowSteps();

	public List<String> getOutputSequenceIDList();

	public List<String> getInputSequenceIDList();

	public FlowStep getTargetForSequenceId(String sequenceId);

	public void setAsStartStep();

	public void setAsEndStep();
	
	public boolean isStartStep();
	
	public boolean isEndStep();

	public String getFlowStepType();

	public void addInputSequenceID(String sequenceId);

	public FlowElement getParentProcess();
	
}
