/*
 * Keeps a process's flow steps, subprocesses and sequence flows in one ordered list and answers
 * every query with a linear scan plus type checks. New steps are made by addFlowStep(String),
 * which builds a SubProcessImpl or FlowStepImpl named from the type and the current millisecond.
 * The two- and three-argument overloads chain on it: first the id is replaced, then the name, the
 * parent process and, for subprocesses, the integration flow are set. Sequence flows go into the
 * same list, so id lookups see both steps and flows.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.IntegrationProcess;
import com.sap.it.ifl.api.InvalidOperationException;
import com.sap.it.ifl.api.SequenceFlow;
import com.sap.it.ifl.api.SubProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class AbstractProcessImpl extends FlowElementImpl implements IntegrationProcess {

	private static Logger LOG = LoggerFactory.getLogger(AbstractProcessImpl.class);

	/**
	 * Single backing list for steps and sequence flows alike; lookups return the first entry whose
	 * id matches, so a duplicate id hides any later entry.
	 */
	private List<FlowElement> flowStepsWithSequenceFlows;

	private IntegrationFlow integrationFlow;
	

	public AbstractProcessImpl(String id) {
		super(id);
		flowStepsWithSequenceFlows = new ArrayList<FlowElement>();
		
	}
	
	/**
	 * The caller's list is adopted, not copied, so later addFlowStep and addSequenceFlow calls
	 * write into it and need it to support add.
	 */
	public void setAllFlowSteps(List<FlowElement> flowSteps){
		flowStepsWithSequenceFlows = flowSteps;
	}

	/**
	 * Read-only view of the live list: it reflects later additions but rejects changes made
	 * through it.
	 */
	public List<FlowElement> getAllFlowElements() {		
		return Collections.unmodifiableList(flowStepsWithSequenceFlows);	
	}

	/**
	 * FlowStepImpl entries whose element type is null or "" are left out; SubProcessImpl entries
	 * are taken as they are, and sequence flows fall through both checks.
	 */
	public List<FlowStep> getAllFlowSteps() {
		List<FlowStep> flowNodeList = new ArrayList<FlowStep>();
		
		for(FlowElement	flowStep : flowStepsWithSequenceFlows){
			if(flowStep instanceof FlowStepImpl){
				FlowStepImpl step = (FlowStepImpl)flowStep;
				if(step.getElementType() != null && ! "".equals(step.getElementType())){
					flowNodeList.add(step);
				}
			}
			if(flowStep instanceof SubProcessImpl){
				SubProcessImpl step = (SubProcessImpl)flowStep;
				flowNodeList.add(step);
			}
		}
	
		return Collections.unmodifiableList(flowNodeList);
	}

	public FlowStep getFlowStep(String flowStepId) {
		for (FlowElement flowElement : flowStepsWithSequenceFlows) {
			// Every element in the list must have a non-null id here, since equals is called on
			// it.
			if (flowElement.getId().equals(flowStepId) && (flowElement instanceof FlowStep)) {
				return (FlowStep)flowElement;
			}
		}
		return null;
	}
	
	public FlowElement getFlowElement(String flowElementId){
			
		for (FlowElement flowElement : flowStepsWithSequenceFlows) {
			if (flowElement.getId().equals(flowElementId)) {
				return flowElement;
			}
		}
		return null;
	}

	public Set<FlowStep> getStartFlowSteps() {
		// Duplicates collapse by equals, which BaseElementImpl bases on runtime class and id.
		Set<FlowStep> flowStepSet = new HashSet<FlowStep>();
		FlowStep flowStep = null;
		for (FlowElement flowElement : flowStepsWithSequenceFlows) {
			if (flowElement instanceof FlowStep) {
				flowStep = (FlowStep)flowElement;
				if(flowStep.isStartStep()){
					flowStepSet.add(flowStep);					
				}
			}
		}
		return flowStepSet;
	}

	public Set<FlowStep> getEndFlowSteps() {
		Set<FlowStep> flowStepSet = new HashSet<FlowStep>();
		FlowStep flowStep = null;
		for (FlowElement flowElement : flowStepsWithSequenceFlows) {
			if (flowElement instanceof FlowStep) {
				flowStep = (FlowStep)flowElement;
				if(flowStep.isEndStep()){
					flowStepSet.add(flowStep);					
				}
			}
		}
		return flowStepSet;
	}

	public void addFlowStep(FlowStep flowStep) throws InvalidOperationException {
		flowStepsWithSequenceFlows.add(flowStep);
	}


	public boolean deleteFlowStep(String flowStepId) {

		// Only an entry that is a FlowStep is removed; a sequence flow with the same id stays and
		// false is returned.
		FlowElement step = getFlowStep(flowStepId);
		if(step != null){
			return flowStepsWithSequenceFlows.remove(step);
		}
					
		return false;
	}

	public FlowStep addFlowStep(String flowStepType) throws InvalidOperationException{

	// A null type is rejected before any id is generated.
	if(flowStepType == null){
			throw new InvalidOperationException("Flowstep type is null");
	}

		// Ids are type, "_" and System.currentTimeMillis(), e.g. "Script_123456"; the 1 ms pause
		// moves the clock on so two calls in a row get different ids.
		try {
			/*
			 * Ensure that two consecutive addFLowstep calls do not get the same id
			 */
			Thread.sleep(1L);
		} catch (InterruptedException e) {
			LOG.debug("Sleep interrupted while generating flow-step id");
		}

		// The exact type "SubProcess" yields a SubProcessImpl; any other string becomes the
		// element type of a FlowStepImpl.
		if("SubProcess".equals(flowStepType)){
			String flowElementid = flowStepType+"_"+System.currentTimeMillis();
			SubProcessImpl sub = new SubProcessImpl(flowElementid);
			this.addFlowStep(sub);	
			return sub;
		}
		String flowElementid = flowStepType+"_"+System.currentTimeMillis();
		FlowStepImpl flowStep = new FlowStepImpl(flowElementid,flowStepType);	
		flowStep.setId(flowElementid);
		addFlowStep(flowStep);

		return flowStep;
	}

	
	/**
	 * The step is already in the list with its generated id before it is renamed; a null or empty
	 * flowStepId keeps the generated one.
	 */
	public FlowStep addFlowStep(String flowStepType,String flowStepId) throws InvalidOperationException{
		
		FlowStep step = addFlowStep(flowStepType);
		
		if(step instanceof FlowStepImpl && flowStepId != null && !flowStepId.isEmpty()){
			FlowStepImpl stepImpl = (FlowStepImpl) step;
			stepImpl.setId(flowStepId);
			return stepImpl;
		}else if(step instanceof SubProcessImpl && flowStepId != null && !flowStepId.isEmpty()){
			SubProcessImpl stepImpl = (SubProcessImpl) step;
			stepImpl.setId(flowStepId);
			return stepImpl;
		}else{
			return step;
		}
		
		
	}
	
	/**
	 * Name and parent are set after insertion; a subprocess also inherits this process's
	 * integration flow, so setIntegrationFlow must come first for it to take effect.
	 */
	public FlowStep addFlowStep(String flowStepType,String flowStepId,String name) throws InvalidOperationException{
		
		FlowStep step = addFlowStep(flowStepType, flowStepId);
		
		if(step instanceof FlowStepImpl ){
			
			FlowStepImpl stepImpl = (FlowStepImpl) step;
			stepImpl.setName(name);
			stepImpl.setParentProcess(this);
			return stepImpl;
		}else if(step instanceof SubProcessImpl){
			SubProcessImpl stepImpl = (SubProcessImpl) step;
			stepImpl.setName(name);
			stepImpl.setParentProcess(this);
			stepImpl.setIntegrationFlow(this.getIntegrationFlow());
			return stepImpl;
		}else{
			return step;
		}
		
	}

	/**
	 * The steps are stored as source and target as given, with no check that they belong to this
	 * process; the flow is appended to the same list as the steps.
	 */
	public SequenceFlow addSequenceFlow(String sequenceId,  FlowStep currentFlowStep,
			FlowStep nextFlowStep) throws InvalidOperationException {
		
		SequenceFlowImpl sequence = new SequenceFlowImpl(sequenceId);
		sequence.setSourceReference(currentFlowStep);
		sequence.setTargetReference(nextFlowStep);
		sequence.setBpmnType("SequenceFlow");
		flowStepsWithSequenceFlows.add(sequence);
		return sequence;
	}

	public List<SubProcess> getAllSubProcesses() {

		List<SubProcess> flowNodeList = new ArrayList<SubProcess>();
		
		for(FlowElement	flowStep : flowStepsWithSequenceFlows){
			if(flowStep instanceof SubProcessImpl){
				SubProcessImpl step = (SubProcessImpl)flowStep;
				flowNodeList.add(step);
			}
		}
		return Collections.unmodifiableList(flowNodeList);
	}
	
	@Override
	public IntegrationFlow getIntegrationFlow() {
		return integrationFlow;
	}

	/**
	 * Read by the three-argument addFlowStep when it wires subprocesses to their flow.
	 */
	public void setIntegrationFlow(IntegrationFlow integrationFlow) {
		this.integrationFlow = integrationFlow;
	}
	
	/**
	 * A null type gives an empty list; matches use equals against each element's type and are
	 * returned in a new, modifiable list.
	 */
	public List<FlowElement> getFlowElementsOfType(String elementType) {
		
		List<FlowElement> flowElementsOfType = new ArrayList<FlowElement>();
		
		if (null == elementType)
			return flowElementsOfType;

		List<FlowElement> allFlowElements = getAllFlowElements();
		for (FlowElement flowElement : allFlowElements) {
			if (elementType.equals(flowElement.getElementType())) {
				flowElementsOfType.add(flowElement);
			}
		}

		return flowElementsOfType;
	}
}
