/*
 * A flow step that also acts as a container: it has the same step and element lookups, start and
 * end sets, step deletion, step creation and sequence-flow linking as IntegrationProcess, and can
 * itself be linked to other steps like any flow step.
 */
package com.sap.it.ifl.api;

import java.util.List;
import java.util.Set;

public interface SubProcess extends FlowStep {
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

}
