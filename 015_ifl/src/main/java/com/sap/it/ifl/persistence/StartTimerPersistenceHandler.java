/*
 * Redirects the saving and reading of a timer start event's properties from the start event to its
 * single timer event definition. Both paths check that the event has at most one definition. When
 * there are more, saving fails with InvalidIFlowContentException, while reading logs an error and
 * returns an empty map. Any other element, and a start event without a timer definition, goes
 * through the base handler unchanged.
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
import org.omg.spec.bpmn._20100524.model.TEventDefinition;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TStartEvent;
import org.omg.spec.bpmn._20100524.model.TTimerEventDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistence handler for start events with TTimerEventDefinition or TErrorEventDefinition
 *
 */
public class StartTimerPersistenceHandler extends BaseElementPersistenceHandler {

	private Logger LOG = LoggerFactory.getLogger(StartTimerPersistenceHandler.class);

	@Override
	public void handlePersistence(BaseElement flowStep,
			TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {

		if(tBaseElement instanceof TStartEvent) {
			List<JAXBElement<? extends TEventDefinition>> eventDefinitions = ((TStartEvent)tBaseElement).getEventDefinitions();
			if (eventDefinitions != null && !eventDefinitions.isEmpty()) {

				// More than one definition stops the save with an exception before any property is
				// written.
				if (eventDefinitions.size() > 1) {
					String message = "Start Event flow element is containing more than one timer definitions, persistance will not be processed for this element ";
					LOG.error(message);
					throw new InvalidIFlowContentException(message);
				}


				TEventDefinition tEventDefinition = eventDefinitions.get(0).getValue();
				if (tEventDefinition instanceof TTimerEventDefinition) {
					// update the start event name, then persist the properties on the event definition
					JAXBUtil.updateNameForBPMNElement(flowStep, tBaseElement);
					tBaseElement = (TTimerEventDefinition)tEventDefinition;

				}
			}
		}

		super.handlePersistence(flowStep, tBaseElement, iflow, iflowBPMNModel);
	}

	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tBaseElement, TProcess tProcess) {

		// Starts empty so the multi-definition case can return it without calling the base
		// handler.
		Map<String, String> properties = new HashMap<String, String>();

		if (tBaseElement instanceof TStartEvent) {
			List<JAXBElement<? extends TEventDefinition>> eventDefinitions = ((TStartEvent) tBaseElement)
					.getEventDefinitions();
			if (eventDefinitions != null && !eventDefinitions.isEmpty()) {

				if (eventDefinitions.size() > 1) {
					LOG.error("Start Event flow element is containing more than one timer definitions, properties will not be fetched for this element ");
					// Unlike the save path, reading does not throw; the caller just gets no
					// properties for this element.
					return properties;
				}

				TEventDefinition tEventDefinition = eventDefinitions.get(0).getValue();
				if (tEventDefinition instanceof TTimerEventDefinition) {
					// Only timer definitions redirect the read; error start properties are read from
					// the start event itself, where the save keeps them too.
					tBaseElement = tEventDefinition;

				}
			}
		}

		// tBaseElement is the timer definition here when one was found, otherwise the element as
		// passed in.
		return super.getPropertiesForBaseElement(tBaseElement, tProcess);
	}

}
