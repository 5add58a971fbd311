/*
 * Default handler that writes an iflow element's properties into a BPMN element and reads them
 * back as a map. On writing, handlePersistence updates the element name, creates ExtensionElements
 * if none exist, and hands the property map to JAXBUtil. On reading, each of the three
 * getPropertiesForBaseElement overloads fetches the element's properties through JAXBUtil and
 * passes them through getProperties, which returns its argument unchanged here. Subclasses
 * override getProperties or handlePersistence to reshape properties around this flow.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.Diagram;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.util.JAXBUtil;

import java.util.List;
import java.util.Map;

import org.omg.spec.bpmn._20100524.di.BPMNDiagram;
import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.ExtensionElements;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TCollaboration;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TSubProcess;

public class BaseElementPersistenceHandler  implements PersistenceHandler {
	  
	 
	@Override
	public void handlePersistence(BaseElement baseElement,
			TBaseElement tBaseElement, IntegrationFlow iflow,Definitions iflowBPMNModel) throws InvalidIFlowContentException {
		// If the element, the BPMN element or the property map is null, nothing is written, not
		// even the name.
		if (baseElement != null && tBaseElement != null
				&& baseElement.getProperties() != null) {
			JAXBUtil.updateNameForBPMNElement(baseElement, tBaseElement);
			// The extension elements must exist first, because their container is passed straight
			// to the property update below.
			if (!JAXBUtil.isExtensionElementsAvailable(tBaseElement)) {
				ExtensionElements extensionElements = new ExtensionElements();
				tBaseElement.setExtensionElements(extensionElements);
			}
			JAXBUtil.updateBPMNElements_With_IFlowElementProperties(
					baseElement.getProperties(),
					tBaseElement.getExtensionElements());
		}
	}
	
	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TProcess tProcess) {
		// The container argument is not used here; only overrides such as the channel handler's
		// collaboration lookup make use of it.
		Map<String, String> properties = JAXBUtil.getPropertiesForElement(tbaseElement);
		properties = getProperties(properties);
		return properties;
	}
	
	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TSubProcess tProcess) {
		Map<String, String> properties = JAXBUtil.getPropertiesForElement(tbaseElement);
		properties = getProperties(properties);
		return properties;
	}
	
	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TCollaboration tCollaboration) {
		Map<String, String> properties = JAXBUtil.getPropertiesForElement(tbaseElement);
		properties = getProperties(properties);
		return properties;
	}
	
	@Override
	public Map<String, String> getProperties( Map<String, String> properties  ){
		return properties;
	}

	/**
	 * Diagram persistence is empty here since Diagram is not a BaseElement.
	 */
	@Override
	public void handlePersistence(Diagram diagram,
			List<BPMNDiagram> bpmnDiagrams, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {
		//do nothing, since its a implementation case for baseelement
		
	}

}
