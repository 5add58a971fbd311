package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.IntegrationProcess;
import com.sap.it.ifl.api.InvalidOperationException;
import com.sap.it.ifl.api.SequenceFlow;
import com.sap.it.ifl.api.SubProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node in a process graph whose outgoing links are kept in branchMap, keyed by sequence flow id;
 * start and end status come from its links, not from the flags.
 */
public class FlowStepImpl extends FlowElementImpl implements FlowStep{
	private Map<String,FlowStep> branchMap=null;//Key is branch id and FlowStep is next step in that branch
	private boolean isStartStep=false;
	private boolean isEndStep=false;
	private FlowElement parentProcess=null; //Reference to parent process can be of type Process or SubProcess
	public FlowElement getParentProcess() {
		return parentProcess;
	}

	public void setParentProcess(FlowElement parentProcess) {
		this.parentProcess = parentProcess;
	}

	private List<String> incomingSequenceIDs=null;

	public FlowStepImpl(String id,String flowStepType) {
		super(id);
		this.branchMap = new LinkedHashMap<String,FlowStep>();
		this.incomingSequenceIDs = new ArrayList<String>();
		this.setElementType(flowStepType);
	}


	@Override
	public void addNextFlowStep(FlowStep flowStep,String sequenceId) throws InvalidOperationException {		
		if(flowStep != null){
			if(sequenceId == null){
				// Without an id a millisecond timestamp is used, moved forward until it is not
				// already a key, so calls within the same millisecond keep separate branches.
				long timeStamp = System.currentTimeMillis();
				while(branchMap.containsKey("SequenceFlow_"+timeStamp)){
					timeStamp++;
				}
				sequenceId = "SequenceFlow_"+timeStamp;
			}
			// An existing id is overwritten, so each sequence id maps to exactly one target.
			branchMap.put(sequenceId, flowStep);
		}
		else{
			throw new InvalidOperationException("Null flow step is not allowed");
		}
	}

	/**
	 * Matches by step id rather than identity and removes only the first matching branch; returns
	 * false for null or when no branch targets that step.
	 */
	public boolean removeNextFlowStep(FlowStep flowStep) {
		boolean isSuccess= false;
		if(flowStep != null){
			String seqId = null;
			Iterator<Map.Entry<String, FlowStep>> entrySet = branchMap.entrySet().iterator();
			while(entrySet.hasNext()){
				Map.Entry<String, FlowStep> entry = entrySet.next();
				if(entry != null && entry.getValue().getId().equals(flowStep.getId())){					
					seqId = entry.getKey();
					break;
				}
			}
			if(seqId != null){
				this.branchMap.remove(seqId);
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * Returns a new list, so changes to it do not touch branchMap; branches come back in the order
	 * they were added (read).
	 */
	public List<FlowStep> getNextFlowSteps() {
		List<FlowStep> flowStepList = new ArrayList<FlowStep>();
		flowStepList.addAll(branchMap.values());
		return flowStepList;
	}
	/**
	 * The flag set here is not read by isStartStep or isEndStep.
	 */
	public void setAsStartStep(){
		this.isStartStep=true;
	}
	public void setAsEndStep(){
		this.isEndStep=true;
	}
	@Override
	public boolean isStartStep(){
		// Empty until a sequence flow is set to target this step, so a freshly built step counts
		// as a start step.
		return this.incomingSequenceIDs.isEmpty();//Incoming info is populated when a sequence flow targeting this step is created
	}
	@Override
	public boolean isEndStep(){
		// True until the first addNextFlowStep call.
		return this.getOutputSequenceIDList().isEmpty();
	}
	@Override
	public List<String> getOutputSequenceIDList(){
		List<String> sequenceList = new ArrayList<String>();
		sequenceList.addAll(branchMap.keySet());
		return sequenceList;
	}

	public List<String> getInputSequenceIDList(){
		return Collections.unmodifiableList(this.incomingSequenceIDs);
	}
	@Override
	public FlowStep getTargetForSequenceId(String sequenceId){
		return branchMap.get(sequenceId);
	}
	public boolean removeAllNextFlowSteps() {
		this.branchMap.clear();
		return true;
	}
	public String getFlowStepType() {
		return this.getElementType();
	}

	@Override
	public void addInputSequenceID(String inputSequenceID) {
		this.incomingSequenceIDs.add(inputSequenceID);
	}

	@Override
	public List<FlowElement> getOutgoingSequences() {
		List<SequenceFlow> sequenceFlows = getSequenceFlowsForIDs(getOutputSequenceIDList());
		return (List<FlowElement>) (List<?>)sequenceFlows; //Typecasting as List<SequenceFlow> cannot be directly type cased to List<FlowElement>
	}
	
	@Override
	public List<FlowElement> getIncomingSequences() {
		List<SequenceFlow> sequenceFlows = getSequenceFlowsForIDs(incomingSequenceIDs);
		return (List<FlowElement>) (List<?>)sequenceFlows;  
	}
	
	/**
	 * Ids that the parent cannot resolve, or a missing parent, add null entries, so the result
	 * always has one entry per id.
	 */
	private List<SequenceFlow> getSequenceFlowsForIDs(List<String> sequenceIDs){
		Iterator<String> sequenceFlowIdIter = sequenceIDs.iterator();
		List<SequenceFlow> sequenceFlows = new ArrayList<SequenceFlow>();
		while(sequenceFlowIdIter.hasNext()){
			String sequenceFlowID = sequenceFlowIdIter.next();
			SequenceFlow sequenceFlow = (SequenceFlow) getFlowElement(sequenceFlowID);
			sequenceFlows.add(sequenceFlow);
		}
		return sequenceFlows;	
	}
	
	/**
	 * Looks only in the direct parent; returns null when the parent is unset or of any other type.
	 */
	private FlowElement getFlowElement(String stepId){
		FlowElement parentProcess = getParentProcess();
		FlowElement flowElement = null;
		if(parentProcess instanceof IntegrationProcess){
			flowElement = ((IntegrationProcess)parentProcess).getFlowElement(stepId);
		}
		else if(parentProcess instanceof SubProcess){
			flowElement = ((SubProcess)parentProcess).getFlowElement(stepId);
		}
		return flowElement;
	}
}
