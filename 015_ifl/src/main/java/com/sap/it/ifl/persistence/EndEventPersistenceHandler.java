/*
 * Sends persistence and property reading for end events that carry one escalation or error
 * definition to that definition instead of the event. handlePersistence swaps the target element
 * before delegating to the base handler. The process and subprocess overloads of
 * getPropertiesForBaseElement read from the definition through getEndEventProperties, and fall
 * back to the base reading of the event itself when that returns null. More than one definition
 * throws on writing but gives an empty map on reading; the collaboration overload is inherited
 * unchanged.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.util.JAXBUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TEndEvent;
import org.omg.spec.bpmn._20100524.model.TErrorEventDefinition;
import org.omg.spec.bpmn._20100524.model.TEscalationEventDefinition;
import org.omg.spec.bpmn._20100524.model.TEventDefinition;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TSubProcess;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndEventPersistenceHandler extends BaseElementPersistenceHandler {
	private Logger LOG = LoggerFactory
			.getLogger(EndEventPersistenceHandler.class);

	@Override
	public void handlePersistence(BaseElement flowStep,
			TBaseElement flowElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {

		// Elements that are not end events, and end events without definitions, go to the base
		// handler unchanged.
		if (flowElement instanceof TEndEvent) {

			List<JAXBElement<? extends TEventDefinition>> eventDefinitions = ((TEndEvent) flowElement)
					.getEventDefinitions();
			if (eventDefinitions != null && !eventDefinitions.isEmpty()) {

				// Throwing here means nothing at all, not even the name, is persisted for such an
				// element.
				if (eventDefinitions.size() > 1) {
					String message = "End flow element is containing more than one definition, persistance will not be processed for this element.";
					LOG.error(message);
					throw new InvalidIFlowContentException(message);
				}

				TEventDefinition tEventDefinition = eventDefinitions.get(0)
						.getValue();

				// Any other definition type leaves flowElement as the end event itself.
				if (tEventDefinition instanceof TEscalationEventDefinition) {
					flowElement = (TEscalationEventDefinition) tEventDefinition;
				} else if (tEventDefinition instanceof TErrorEventDefinition) {
					// Update the Name of BPMN element with
					// Activity name of IFlowElement.
					JAXBUtil.updateNameForBPMNElement(flowStep, flowElement);
					flowElement = (TErrorEventDefinition) tEventDefinition;
				}

			}
		}
		
		// The base handler writes name and extension properties to whichever element flowElement
		// now points to.
		super.handlePersistence(flowStep, flowElement, iflow, iflowBPMNModel);
		
	}
	
	@Override
	public Map<String, String> getPropertiesForBaseElement(
			TBaseElement tBaseElement, TProcess tProcess) {

		if (tBaseElement instanceof org.omg.spec.bpmn._20100524.model.TEndEvent) {
			Map<String, String> endEventDefinitionProperties = getEndEventProperties(tBaseElement);
			// Null means there is no usable escalation or error definition, so the event's own
			// properties are read. The empty map for multiple definitions is returned as it is and
			// skips that fallback.
			if (endEventDefinitionProperties != null) {
				return endEventDefinitionProperties;
			}
		}
		return super.getPropertiesForBaseElement(tBaseElement, tProcess);
	}

	@Override
	public Map<String, String> getPropertiesForBaseElement(
			TBaseElement tBaseElement, TSubProcess tSubProcess) {

		if (tBaseElement instanceof org.omg.spec.bpmn._20100524.model.TEndEvent) {
			Map<String, String> endEventDefinitionProperties = getEndEventProperties(tBaseElement);
			if (endEventDefinitionProperties != null) {
				return endEventDefinitionProperties;
			}
		}
		return super.getPropertiesForBaseElement(tBaseElement, tSubProcess);
	}

	/**
	 * Method is called from getPropertiesForBaseElement method with input
	 * parameter as TEndEvent. This will delegate to individual event
	 * definitions e.g TEscalationEventDefinition and TErrorEventDefinition
	 * 
	 * This method is very specific to escalation and error event handling
	 * 
	 * @param tBaseElement
	 * @return
	 */
	private Map<String, String> getEndEventProperties(TBaseElement tBaseElement) {

		// Only the multiple-definition case returns this empty map; no definitions, or a
		// definition of another type, give null.
		Map<String, String> propertiesForBaseElement = new HashMap<String, String>();
		List<JAXBElement<? extends TEventDefinition>> eventDefinitions = ((TEndEvent) tBaseElement)
				.getEventDefinitions();
		if (eventDefinitions != null && !eventDefinitions.isEmpty()) {
			if (eventDefinitions.size() > 1) {
				LOG.error("Start Event flow element is containing more than one timer definitions, properties will not be fetched for this element ");
				return propertiesForBaseElement;
			} else {
				// Only escalation and error event definitions are handled here.
				Object evtObj = eventDefinitions.get(0).getValue();
				if (evtObj instanceof org.omg.spec.bpmn._20100524.model.TEscalationEventDefinition) {
					TEscalationEventDefinition escEvt = (TEscalationEventDefinition) eventDefinitions
							.get(0).getValue();
					// Properties read from the definition go straight from JAXBUtil and are not
					// passed through the getProperties hook, unlike the base path.
					return JAXBUtil.getPropertiesForElement(escEvt);
				} else if (evtObj instanceof org.omg.spec.bpmn._20100524.model.TErrorEventDefinition) {
					TErrorEventDefinition errorEvt = (TErrorEventDefinition) eventDefinitions
							.get(0).getValue();
					return JAXBUtil.getPropertiesForElement(errorEvt);
				}
			}
		}

		return null;
	}

}
