/*
 * Subprocess that is itself a step inside a process: it adds its own flow steps through
 * AbstractProcessImpl but takes no outgoing connections. Adding a nested subprocess step is
 * refused, outgoing-link operations throw UnsupportedOperationException or report nothing, and it
 * never counts as a start or end step. Incoming sequence flow ids are still recorded, so
 * SequenceFlowImpl can point at it.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.InvalidOperationException;
import com.sap.it.ifl.api.SubProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubProcessImpl extends AbstractProcessImpl implements SubProcess {
	/**
	 * Type string that addFlowStep rejects and getFlowStepType reports.
	 */
	private static final String SUB_PROCESS_FLOW_STEP_TYPE = "SubProcess";
	private FlowElement parentProcess;
	private List<String> incomingSequenceIDs=null;
	
	
	public SubProcessImpl(String id) {
		super(id);
		this.incomingSequenceIDs = new ArrayList<String>();
	}
	
	@Override
	public FlowStep addFlowStep(String type) throws InvalidOperationException {
		// Only this exact type is refused; a null type passes on to the superclass.
		if(SUB_PROCESS_FLOW_STEP_TYPE.equals(type)){
			throw new InvalidOperationException("Subprocess inside subprocess is not allowed");
		}
		return super.addFlowStep(type);
	}
	
	@Override
	public void addNextFlowStep(FlowStep flowStep,String sequenceId) throws InvalidOperationException {
		throw new UnsupportedOperationException("SubProcess cannot be connected to other flow-elements");		
	}
	
	public boolean removeNextFlowStep(FlowStep flowStep) {
		throw new UnsupportedOperationException("SubProcess cannot be connected to other flow-elements");
	}

	/**
	 * There is nothing to clear, so it reports success.
	 */
	public boolean removeAllNextFlowSteps() {
		return true;
	}
	
	public List<FlowStep> getNextFlowSteps() {
		return Collections.emptyList();
	}

	@Override
	public List<String> getOutputSequenceIDList(){
		return Collections.emptyList();
	}

	public List<String> getInputSequenceIDList(){
		return Collections.unmodifiableList(this.incomingSequenceIDs);
	}
	@Override
	public FlowStep getTargetForSequenceId(String sequenceId){
		throw new UnsupportedOperationException("SubProcess cannot be connected to other flow-elements");
	}

	public void setAsStartStep() {
	}

	public void setAsEndStep() {
	}

	/**
	 * Fixed false, unlike FlowStepImpl, whose answer depends on incoming and outgoing ids.
	 */
	public boolean isStartStep() {
		return false ;
	}

	public boolean isEndStep() {
		return false;
	}

	public String getFlowStepType() {
		return SUB_PROCESS_FLOW_STEP_TYPE;
	}

	@Override
	public void addInputSequenceID(String inputSequenceID) {
		this.incomingSequenceIDs.add(inputSequenceID);
	}

	@Override
	public FlowElement getParentProcess() {
		return parentProcess;
	}

	public void setParentProcess(FlowElement parentProcess) {
		this.parentProcess = parentProcess;
	}

	
}
