/*
 * Translates in both directions between the BPMN type names used by the flow model and the JAXB
 * classes of the BPMN 2.0 model. getBPMNElementForType builds a new element from a type name and
 * an optional id, wraps it in a JAXBElement, and gives start and end events at most one event
 * definition. getBPMNElementType and getElementType work the other way: they test the element's
 * class and, for events, walk its event definitions. getElementType also reads the activityType
 * property through JAXBUtil for service tasks, call activities and parallel gateways. All methods
 * are static and share no state.
 */
package com.sap.it.ifl.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import org.omg.spec.bpmn._20100524.model.MessageFlow;
import org.omg.spec.bpmn._20100524.model.ObjectFactory;
import org.omg.spec.bpmn._20100524.model.Participant;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TCallActivity;
import org.omg.spec.bpmn._20100524.model.TCollaboration;
import org.omg.spec.bpmn._20100524.model.TEndEvent;
import org.omg.spec.bpmn._20100524.model.TErrorEventDefinition;
import org.omg.spec.bpmn._20100524.model.TEscalationEventDefinition;
import org.omg.spec.bpmn._20100524.model.TEventDefinition;
import org.omg.spec.bpmn._20100524.model.TExclusiveGateway;
import org.omg.spec.bpmn._20100524.model.TFlowElement;
import org.omg.spec.bpmn._20100524.model.TMessageEventDefinition;
import org.omg.spec.bpmn._20100524.model.TParallelGateway;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TSequenceFlow;
import org.omg.spec.bpmn._20100524.model.TServiceTask;
import org.omg.spec.bpmn._20100524.model.TStartEvent;
import org.omg.spec.bpmn._20100524.model.TSubProcess;
import org.omg.spec.bpmn._20100524.model.TTerminateEventDefinition;
import org.omg.spec.bpmn._20100524.model.TTimerEventDefinition;

/**
 * Holds only static methods, and each wrapping call creates a new ObjectFactory instead of sharing
 * one.
 */
public class BPMNElementMappingHandler {

	/**
	 * Convert A string of BPMN element type into a JAXB Wrapped rappresentative
	 * object Creates and returns JAXB element with specified name.
	 * 
	 * @param bpmnType
	 *            The BPMN 2.0 Element type to Render
	 * @return JAXBElement of type TFlowElement subType based on above input type.
	 */
	public static JAXBElement<? extends TFlowElement> getBPMNElementForType(
			String bpmnType, String elementId) {
		// Names are compared case-sensitively with the literal on the left, so a null bpmnType
		// matches no branch and falls through to the call activity at the end.
		if ("SubProcess".equals(bpmnType)) {
			TSubProcess subProcess = new TSubProcess();
			// A null elementId leaves the id unset; every branch except the final call activity
			// follows this rule.
			if (elementId != null) {
				subProcess.setId(elementId);
			}
			return new ObjectFactory().createSubProcess(subProcess);
		} else if ("ExclusiveGateway".equals(bpmnType)) {
			TExclusiveGateway exGateway = new TExclusiveGateway();
			if (elementId != null) {
				exGateway.setId(elementId);
			}
			return new ObjectFactory().createExclusiveGateway(exGateway);
		} else if ("Multicast".equals(bpmnType)
				|| "ParallelGateway".equals(bpmnType)
				|| "SequentialMulticast".equals(bpmnType)
				|| "Join".equals(bpmnType)) {
			// Multicast, SequentialMulticast, Join and ParallelGateway all become the same
			// parallel gateway, so the element itself does not record which of these names was
			// asked for.
			TParallelGateway parallelGateway = new TParallelGateway();
			if (elementId != null) {
				parallelGateway.setId(elementId);
			}
			return new ObjectFactory().createParallelGateway(parallelGateway);
		} else if ("ServiceTask".equals(bpmnType)
				|| "contentEnricherWithLookup".equals(bpmnType)
				|| "Send".equals(bpmnType)
				|| "ExternalCall".equals(bpmnType)) {

			// ServiceTask, contentEnricherWithLookup, Send and ExternalCall all become a plain
			// service task; getElementType later reads the concrete kind from the activityType
			// property, not from the element's class.
			TServiceTask serviceTask = new TServiceTask();
			if (elementId != null) {
				serviceTask.setId(elementId);
			}

			return new ObjectFactory().createServiceTask(serviceTask);
		} else if ("StartEvent".equals(bpmnType)
				|| "StartMessageEvent".equals(bpmnType)
				|| "StartErrorEvent".equals(bpmnType)
				|| "StartTimerEvent".equals(bpmnType)) {

			TStartEvent startEvent = new TStartEvent();
			if (elementId != null) {
				startEvent.setId(elementId);
			}

			JAXBElement<TStartEvent> tStart = new ObjectFactory()
					.createStartEvent(startEvent);

			// remove existing eventDefinitions
			tStart.getValue().getEventDefinitions().clear();

			// Add specific eventDefinition
			if ("StartMessageEvent".equals(bpmnType)) {
				// bpmnType equals at most one literal, so at most one of the three blocks below
				// runs, and a plain StartEvent keeps an empty definition list.
				TMessageEventDefinition tMessage = new TMessageEventDefinition();
				JAXBElement<TMessageEventDefinition> tMsgDefinition = new ObjectFactory()
						.createMessageEventDefinition(tMessage);
				tStart.getValue().getEventDefinitions().add(tMsgDefinition);
			}

			if ("StartErrorEvent".equals(bpmnType)) {
				TErrorEventDefinition errorDefinition = new TErrorEventDefinition();
				JAXBElement<TErrorEventDefinition> tMsgDefinition = new ObjectFactory()
						.createErrorEventDefinition(errorDefinition);
				tStart.getValue().getEventDefinitions().add(tMsgDefinition);
			}

			if ("StartTimerEvent".equals(bpmnType)) {
				TTimerEventDefinition timerDefinition = new TTimerEventDefinition();
				// Only the timer definition gets an id, made of "TimerEventDefinition_" followed
				// by BPMNUtil.generateUniqueId(); the message and error definitions get none.
				timerDefinition.setId(String.valueOf("TimerEventDefinition" + '_'
						+ BPMNUtil.generateUniqueId()));
				JAXBElement<TTimerEventDefinition> tTimerDefinition = new ObjectFactory()
						.createTimerEventDefinition(timerDefinition);
				tStart.getValue().getEventDefinitions().add(tTimerDefinition);
			}

			return tStart;
		} else if ("EndEvent".equals(bpmnType)
				|| "EndMessageEvent".equals(bpmnType)
				|| "EndErrorEvent".equals(bpmnType)
				|| "TerminateEvent".equals(bpmnType)
				|| "EscalationEndEvent".equals(bpmnType)) {

			// Each end variant gets at most one event definition; a plain EndEvent gets none,
			// which both reverse methods read back as EndEvent.
			TEndEvent endEvent = new TEndEvent();
			if (elementId != null) {
				endEvent.setId(elementId);
			}

			JAXBElement<TEndEvent> tEnd = new ObjectFactory()
					.createEndEvent(endEvent);

			// remove existing eventDefinitions To Ensure no missmatch in end
			// event
			tEnd.getValue().getEventDefinitions().clear();

			if ("EndMessageEvent".equals(bpmnType)) {
				TMessageEventDefinition tMessage = new TMessageEventDefinition();
				JAXBElement<TMessageEventDefinition> tMsgDefinition = new ObjectFactory()
						.createMessageEventDefinition(tMessage);
				tEnd.getValue().getEventDefinitions().add(tMsgDefinition);
			}

			if ("EndErrorEvent".equals(bpmnType)) {
				TErrorEventDefinition tErrorMessage = new TErrorEventDefinition();
				JAXBElement<TErrorEventDefinition> tMsgDefinition = new ObjectFactory()
						.createErrorEventDefinition(tErrorMessage);
				tEnd.getValue().getEventDefinitions().add(tMsgDefinition);
			}

			if ("TerminateEvent".equals(bpmnType)) {
				TTerminateEventDefinition tTerminateMessage = new TTerminateEventDefinition();
				JAXBElement<TTerminateEventDefinition> tMsgDefinition = new ObjectFactory()
						.createTerminateEventDefinition(tTerminateMessage);
				tEnd.getValue().getEventDefinitions().add(tMsgDefinition);
			}

			if ("EscalationEndEvent".equals(bpmnType)) {
				TEscalationEventDefinition tEscalationMessage = new TEscalationEventDefinition();
				JAXBElement<TEscalationEventDefinition> tMsgDefinition = new ObjectFactory()
						.createEscalationEventDefinition(tEscalationMessage);
				tEnd.getValue().getEventDefinitions().add(tMsgDefinition);
			}
			return tEnd;
		}
		// Fallback for every unmatched name, including null; unlike the other branches, the id is
		// set even when elementId is null.
		TCallActivity callActivity = new TCallActivity();
		callActivity.setId(elementId);
		return new ObjectFactory().createCallActivity(callActivity);
	}

	/**
	 * Finds a type name by checking the element's class in the order below; the first match wins,
	 * and anything unmatched, including null, gives an empty string. Some of the returned names
	 * are spelled differently from the inputs of getBPMNElementForType, for example serviceTask
	 * and subProcess, which begin with a lowercase letter.
	 */
	public static String getBPMNElementType(TBaseElement flowElem) {
		if (flowElem instanceof TExclusiveGateway) {
			return "ExclusiveGateway";
		}

		if (flowElem instanceof TParallelGateway) {
			return "ParallelGateway";
		}

		if (flowElem instanceof TServiceTask) {
			return "serviceTask";
		}

		if (flowElem instanceof TCallActivity) {
			return "CallActivity";
		}

		if (flowElem instanceof TStartEvent) {
			// Check the EventType
			TStartEvent stEvent = (TStartEvent) flowElem;
			List<JAXBElement<? extends TEventDefinition>> eventDefintionList = stEvent
					.getEventDefinitions();
			// The first definition that is a message or an error decides the result; all other
			// kinds, such as timer, are skipped, so a start event that holds only a timer
			// definition comes back as StartEvent.
			if (eventDefintionList != null) {
				Iterator<JAXBElement<? extends TEventDefinition>> edfIter = eventDefintionList
						.iterator();

				while (edfIter.hasNext()) {
					JAXBElement<? extends TEventDefinition> eventDefinition = edfIter
							.next();
					TEventDefinition etDef = eventDefinition.getValue();

					if (etDef != null && etDef instanceof TMessageEventDefinition) {
						return "StartMessageEvent";
					}

					if (etDef != null && etDef instanceof TErrorEventDefinition) {
						return "StartErrorEvent";
					}
				}
			}
			return "StartEvent";
		}

		if (flowElem instanceof TEndEvent) {
			// Check the EventType
			TEndEvent endEvent = (TEndEvent) flowElem;
			List<JAXBElement<? extends TEventDefinition>> eventDefintionList = endEvent
					.getEventDefinitions();
			// Definitions are checked in list order, one at a time: for a list [error, message],
			// the error definition is seen first and EndErrorEvent is returned.
			if (eventDefintionList != null) {
				Iterator<JAXBElement<? extends TEventDefinition>> edfIter = eventDefintionList
						.iterator();

				while (edfIter.hasNext()) {
					JAXBElement<? extends TEventDefinition> eventDefinition = edfIter
							.next();
					TEventDefinition etDef = eventDefinition.getValue();

					if (etDef != null && etDef instanceof TMessageEventDefinition) {
						return "EndMessageEvent";
					}

					if (etDef != null && etDef instanceof TTerminateEventDefinition) {
						return "TerminateEvent";
					}

					if (etDef != null && etDef instanceof TErrorEventDefinition) {
						return "EndErrorEvent";
					}

					if (etDef != null && etDef instanceof TEscalationEventDefinition) {
						return "EscalationEndEvent";
					}

				}
			}
			return "EndEvent";
		}

		if (flowElem instanceof MessageFlow) {
			return "MessageFlow";
		}
		if (flowElem instanceof Participant) {
			return "Participant";
		}

		if (flowElem instanceof TCollaboration) {
			return "Collaboration";
		}

		if (flowElem instanceof TProcess) {
			return "Process";
		}

		if (flowElem instanceof TSubProcess) {
			return "subProcess";
		}

		if (flowElem instanceof TSequenceFlow) {
			return "SequenceFlow";
		}

		// An empty string, not null, marks an element that no check recognised.
		return "";

	}

	/**
	 * Returns a String CamelComponent type that corresponds to a predefined
	 * Bpmn or Predefined Properties
	 * 
	 * @return CamelComponentName
	 */
	public static String getElementType(TFlowElement flowElem) {
		if (flowElem instanceof TExclusiveGateway) {
			return "ExclusiveGateway";
		}

		if (flowElem instanceof TServiceTask) {
			// The concrete type of a service task is kept in its activityType property

			Map<String, String> propMap = JAXBUtil
					.getPropertiesForElement(flowElem);
			// If the property map is null, this block returns nothing and execution falls through
			// to the event checks below, which a service task cannot match, so the result is an
			// empty string.
			if (propMap != null) {
				String atype = propMap.get("activityType");
				// A service task without an activityType property is treated as ExternalCall.
				if(atype==null){
					return "ExternalCall";
				}else
				return atype;
			}
		} else if (flowElem instanceof TCallActivity) {
			// For call activities and parallel gateways the stored activityType is returned as it
			// is, which is null when the key is absent; a null map again falls through to an empty
			// string.
			Map<String, String> propMap = JAXBUtil
					.getPropertiesForElement(flowElem);
			if (propMap != null) {
				return propMap.get("activityType");
			}
		}
		else if (flowElem instanceof TParallelGateway) {
			{
				Map<String, String> propMap = JAXBUtil
						.getPropertiesForElement(flowElem);
				if (propMap != null) {
					return propMap.get("activityType");
				}
			}

		}

		// Unlike getBPMNElementType, this method recognises timer definitions, so the element
		// built for StartTimerEvent maps back to StartTimerEvent.
		if (flowElem instanceof TStartEvent) {
			// Check the EventType
			TStartEvent stEvent = (TStartEvent) flowElem;
			List<JAXBElement<? extends TEventDefinition>> eventDefintionList = stEvent
					.getEventDefinitions();
			if (eventDefintionList != null) {
				Iterator<JAXBElement<? extends TEventDefinition>> edfIter = eventDefintionList
						.iterator();

				while (edfIter.hasNext()) {
					JAXBElement<? extends TEventDefinition> eventDefinition = edfIter
							.next();
					TEventDefinition etDef = eventDefinition.getValue();

					if (etDef != null && etDef instanceof TMessageEventDefinition) {
						return "StartMessageEvent";
					}

					if (etDef != null
							&& etDef instanceof TTimerEventDefinition) {
						return "StartTimerEvent";
					}

					if (etDef != null && etDef instanceof TErrorEventDefinition) {
						return "StartErrorEvent";
					}
				}
			}
			return "StartEvent";
		}

		// Same order as in getBPMNElementType: the first message, terminate, error or escalation
		// definition in list order picks the name.
		if (flowElem instanceof TEndEvent) {
			// Check the EventType
			TEndEvent endEvent = (TEndEvent) flowElem;
			List<JAXBElement<? extends TEventDefinition>> eventDefintionList = endEvent
					.getEventDefinitions();
			if (eventDefintionList != null) {
				Iterator<JAXBElement<? extends TEventDefinition>> edfIter = eventDefintionList
						.iterator();

				while (edfIter.hasNext()) {
					JAXBElement<? extends TEventDefinition> eventDefinition = edfIter
							.next();
					TEventDefinition etDef = eventDefinition.getValue();

					if (etDef != null && etDef instanceof TMessageEventDefinition) {
						return "EndMessageEvent";
					}

					if (etDef != null && etDef instanceof TTerminateEventDefinition) {
						return "TerminateEvent";
					}

					if (etDef != null && etDef instanceof TErrorEventDefinition) {
						return "EndErrorEvent";
					}

					if (etDef != null && etDef instanceof TEscalationEventDefinition) {
						return "EscalationEndEvent";
					}

				}
			}
			return "EndEvent";
		}

		// Reached by null, by any element that none of the checks above matched, and by a service
		// task, call activity or parallel gateway whose property map is null.
		return "";

	}

}
