/*
 * A process that holds flow steps and other flow elements, finds them by ID or by element type,
 * reports its start and end steps, and lists its sub-processes. Steps are added by type,
 * optionally with a chosen ID and name, and joined by sequence flows; both kinds of change can
 * fail with InvalidOperationException.
 */
package com.sap.it.ifl.api;

import java.util.List;
import java.util.Set;

public interface IntegrationProcess extends FlowElement{

	public List<FlowStep> getAllFlowSteps();
	
	public List<FlowElement> getAllFlowElements();

	public FlowStep getFlowStep(String id);
	
	public FlowElement getFlowElement(String id);

	public Set<FlowStep> getStartFlowSteps();

	public Set<FlowStep> getEndFlowSteps();

	public boolean deleteFlowStep(String id);

	public FlowStep addFlowStep(String type) throws InvalidOperationException;

	public FlowStep addFlowStep(String type, String id) throws InvalidOperationException;

	public FlowStep addFlowStep(String type, String id, String name) throws InvalidOperationException;

	public SequenceFlow addSequenceFlow(String id, FlowStep source, FlowStep target) throws InvalidOperationException;
	
	public List<SubProcess> getAllSubProcesses();

	public IntegrationFlow getIntegrationFlow();
	
	public List<FlowElement> getFlowElementsOfType(String elementType);
}
