package com.sap.it.ifl.util;

import com.sap.it.ifl.api.Channel;
import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.IntegrationProcess;
import com.sap.it.ifl.api.SequenceFlow;

import java.util.Iterator;
import java.util.List;

/**
 * A class which helps in integration flow traversal.
 */
public class IntegrationFlowTraverser {

	/**
	 * Traversal state lives in fields, so one instance must not run two traversals at once; each
	 * call to traverse overwrites them.
	 */
	private ITraverseListener listener = null;
	private Direction direction = null;
	private IntegrationFlow integrationFlow = null;
	private IntegrationProcess integrationProcess = null;
	/**
	 * Set only by the four-argument traverse and reset when that traversal ends, so a later call
	 * without an end type does not stop early.
	 */
	private String endElementType = null;

	/**
	 * Enumeration of traversing directions.
	 * 
	 */
	public static enum Direction {
		FORWARD, REVERSE
	};
	
	private enum EventType {
		ONVISIT, ONPOSTVISIT, ONTRAVERSBEGIN, ONBRANCHBEGIN, ONBRANCHEND, ONTRAVERSEEND
	}

	/**
	 * Traverses the integration flow starting from the specified
	 * {@link FlowStep} in a specified {@link Direction} and calls
	 * {@link ITraverseListener} for various events.
	 *
	 * @param startFlowStep
	 *            {@link FlowStep} to start traversal
	 * @param direction
	 *            {@link Direction} of traversal
	 * @param listener
	 *            {@link ITraverseListener} to be
	 *            notified of various traversal events
	 */
	public void traverse(FlowStep startFlowStep, Direction direction, ITraverseListener listener){
		// Assumes the step's parent is an IntegrationProcess; any other parent fails this cast
		// with ClassCastException.
		traverse((IntegrationProcess)startFlowStep.getParentProcess(), startFlowStep, direction, listener);
	}

	/**
	 * Traverses the integration flow starting from the specified
	 * {@link FlowStep} in a specified {@link Direction} and calls
	 * {@link ITraverseListener} for various events.
	 *
	 * @param startFlowStep
	 *            {@link FlowStep} to start traversal
	 * @param direction
	 *            {@link Direction} of traversal
	 * @param listener
	 *            {@link ITraverseListener} to be
	 *            notified of various traversal events
	 * @param endElementType
	 *            Type of element, where traversal should end.
	 */
	public void traverse(FlowStep startFlowStep, Direction direction, ITraverseListener listener, String endElementType){
		this.endElementType = endElementType;
		try {
			traverse((IntegrationProcess)startFlowStep.getParentProcess(), startFlowStep, direction, listener);
		} finally {
			this.endElementType = null;
		}
	}


	/**
	 * Traverses the integration process starting from the specified
	 * {@link FlowElement} in a specified {@link Direction} and calls
	 * {@link ITraverseListener} for various events.
	 *
	 * @param startIntegrationProcess Process to traverse
	 * @param startFlowElement
	 *            {@link FlowElement} to start traversal
	 * @param direction
	 *            {@link Direction} of traversal
	 * @param listener
	 *            {@link ITraverseListener} to be
	 *            notified of various traversal events
	 */
	public void traverse(IntegrationProcess startIntegrationProcess, FlowElement startFlowElement, Direction direction, ITraverseListener listener){
		this.listener = listener;
		this.direction = direction;
		integrationFlow = startIntegrationProcess.getIntegrationFlow();
		integrationProcess = startIntegrationProcess;

		// Events arrive in this order: begin with the start element, then visits and branch events
		// depth first, then end with null.
		raiseEvent(startFlowElement, EventType.ONTRAVERSBEGIN);
		traverse(startFlowElement);
		raiseEvent(null, EventType.ONTRAVERSEEND);
	}
	
	/**
	 * Recursive depth-first walk; nothing records visited elements, so a cycle in the sequences
	 * recurses until the stack overflows.
	 */
	private void traverse(FlowElement startFlowElement) {

		// Traversal is terminated on the first encounter of elementType specified by End Element
		if(!canContinue(startFlowElement)){
			// The stopping element still gets a branch end event but is neither expanded nor
			// visited again.
			raiseEvent(startFlowElement, EventType.ONBRANCHEND);
			return;
		}
		
		List<FlowElement> sequences = null;
		if(direction == Direction.FORWARD){
			sequences = startFlowElement.getOutgoingSequences();
		}else if(direction == Direction.REVERSE){
			sequences = startFlowElement.getIncomingSequences();
		}

		// If the sequences are null, do nothing, don't visit the element, but we can continue.
		if (sequences != null) {
			// An element with an empty list ends its branch; a null list ends it silently with no
			// event.
			if (sequences.isEmpty()) { // We hit the end of the sequence for the branch
				FlowElement branchEndElement = getBranchEndElement(startFlowElement);
				raiseEvent(branchEndElement, EventType.ONBRANCHEND);
			} else { // We have some sequences, let's iterate over them
				Iterator<FlowElement> sequencesIter = sequences.iterator();
				while (sequencesIter.hasNext()) {
					FlowElement sequenceElement = sequencesIter.next();
					FlowStep nextFlowStep = null;
					if(direction == Direction.FORWARD){
						nextFlowStep = getTargetForSequence(sequenceElement);
					}else if(direction == Direction.REVERSE){
						nextFlowStep = getSourceForSequence(sequenceElement);
					}

					// If we have more than one sequence here, raise branch begin event for both of them,
					// the listeners onBranchBegin will be able to distinguish between the branches using
					// the sequenceElement
					if (sequences.size() > 1) {
						raiseEvent(sequenceElement, EventType.ONBRANCHBEGIN);
					}
					// Visit is raised even when the next step could not be resolved, so listeners
					// may receive null.
					raiseEvent(nextFlowStep, EventType.ONVISIT);
					if (nextFlowStep != null) {
						traverse(nextFlowStep);
					}
				}
			}
		}
	}

	private boolean canContinue(FlowElement startFlowElement) {
		// With no end type set, or an element without a type, traversal never stops early here.
		if(null != endElementType && null != startFlowElement.getElementType() && startFlowElement.getElementType().equals(endElementType)){
			return false;
		}
		return true;
	}

	/**
	 * Prefers the channel attached to the element in the traversal direction and falls back to the
	 * element itself; the cast assumes that channel is a FlowElement.
	 */
	private FlowElement getBranchEndElement(FlowElement startFlowElement){
		Object branchEnd = null;
		if(direction == Direction.FORWARD){
			branchEnd = integrationFlow.getChannelForSourceElement(startFlowElement.getId());
		}else if(direction == Direction.REVERSE){
			branchEnd = integrationFlow.getChannelForTargetElement(startFlowElement.getId());
		}
		if(null == branchEnd){
			branchEnd = startFlowElement;
		}
		return (FlowElement)branchEnd;
	}
	
	/**
	 * Sequence flows hold a direct reference; channels hold only an id, looked up in the current
	 * process. Any other element type gives null.
	 */
	private FlowStep getTargetForSequence(FlowElement sequenceElement){
		if(sequenceElement instanceof SequenceFlow){
			SequenceFlow sequenceFlow = (SequenceFlow)sequenceElement;
			return (FlowStep)sequenceFlow.getTargetReference();
		} else if(sequenceElement instanceof Channel){
			Channel channel = (Channel)sequenceElement;
			String targetFlowStepId = channel.getTargetFlowElementId();
			return getFlowStepById(targetFlowStepId);
		} 
		return null;
	}

	private FlowStep getSourceForSequence(FlowElement sequenceElement){
		if(sequenceElement instanceof SequenceFlow){
			SequenceFlow sequenceFlow = (SequenceFlow)sequenceElement;
			return (FlowStep)sequenceFlow.getSourceReference();
		} else if(sequenceElement instanceof Channel){
			Channel channel = (Channel)sequenceElement;
			String sourceFlowStepId = channel.getSourceFlowElementId();
			return getFlowStepById(sourceFlowStepId);
		}
		return null;
	}
	
	private FlowStep getFlowStepById(String targetFlowStepId) {
		return integrationProcess.getFlowStep(targetFlowStepId);
	}

	private void raiseEvent(FlowElement flowStep, EventType eventType) {
		if ( null == listener ) return;
		switch ( eventType ) {
		case ONTRAVERSBEGIN:
			listener.onTraverseBegin(flowStep);
			break;
		case ONBRANCHEND:
			listener.onBranchEnd(flowStep);
			break;
		case ONTRAVERSEEND:
			listener.onTraverseEnd(flowStep);
			break;
		case ONVISIT:
			listener.onVisit(flowStep);
			break;
		case ONBRANCHBEGIN:
			listener.onBranchBegin(flowStep);
			break;
		default:
			break;
		}
	}

}
