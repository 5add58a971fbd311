/*
 * Writes a message flow's properties onto its BPMN element. It updates the name, makes sure
 * extension elements exist and stores every property there, adding a "Name" property taken from
 * the element name when that key is missing. Unlike the other handlers, it does not call the base
 * handler.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.util.JAXBUtil;

import java.util.Map;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.ExtensionElements;
import org.omg.spec.bpmn._20100524.model.TBaseElement;

/**
 * Handler class to persist {@link BaseElement} between IFlow and BPMN
 * 
 * 
 */
public class MessageFlowPersistenceHandler extends BaseElementPersistenceHandler{

	/** Method to convert IFlowElement -> TBaseElement
	 * 
	 * @param baseElement
	 * @param tBaseElement
	 * @param iflow
	 * @param iflowBPMNModel
	 * @throws InvalidIFlowContentException
	 */
	@Override
	public void handlePersistence(BaseElement baseElement, TBaseElement tBaseElement, IntegrationFlow iflow,Definitions iflowBPMNModel) throws InvalidIFlowContentException {
		// Nothing is written unless the element, its BPMN counterpart and its property map are all
		// non-null.
		if (baseElement != null && tBaseElement != null && baseElement.getProperties() != null) {
			JAXBUtil.updateNameForBPMNElement(baseElement, tBaseElement);
			if (!(JAXBUtil.isExtensionElementsAvailable(tBaseElement))) {
				tBaseElement.setExtensionElements(new ExtensionElements());
			}
			Map<String, String> propMap = baseElement.getProperties();
			// Adds "Name" to the step's own property map, so the entry remains on the step after
			// this call.
			if (propMap != null && baseElement.getName() != null && !propMap.containsKey("Name")) {
				propMap.put("Name", baseElement.getName());
			}
			JAXBUtil.updateBPMNElements_With_IFlowElementProperties(baseElement.getProperties(),
					tBaseElement.getExtensionElements());
		}

	}

}
