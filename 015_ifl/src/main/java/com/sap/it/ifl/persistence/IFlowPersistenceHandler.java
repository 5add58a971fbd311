/*
 * Persists the integration flow's own properties. On write, the "name", "Description" and
 * "productProfiles" keys are removed from the step's properties before the base handler runs, with
 * "Description" turned into a single plain-text BPMN documentation entry. On read, the base
 * handler's properties are copied, skipping any null keys.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.Documentation;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TProcess;

/** Handler to persist the properties of the integration flow itself
 */

public class IFlowPersistenceHandler extends BaseElementPersistenceHandler {

	private static final String TEXT_PLAIN = "text/plain";

	/** Method to convert IFlowElement -> TBaseElement
	 * 
	 * @param flowElement
	 * @param tBaseElement
	 * @param iflow
	 * @param iflowBPMNModel
	 * @throws InvalidIFlowContentException
	 */
	@Override
	public void handlePersistence(BaseElement flowElement, TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {
		if(flowElement != null)
		{
		Map<String, String> systemProperties = new HashMap<String, String>();
		Map<String,String> properties = flowElement.getProperties();
		Set<Entry<String, String>> entrySet = properties.entrySet();
		for (Entry<String, String> entry : entrySet) {
			if (entry != null && entry.getKey() != null) {
				// These three keys are excluded from the remaining properties. Only "Description"
				// is written anywhere, and the other two are dropped.
				if ("name".equals(entry.getKey()) || "Description".equals(entry.getKey())
						|| "productProfiles".equals(entry.getKey())) {
					if ("Description".equals(entry.getKey())) {
						handlePersistenceForDescription(entry.getValue(), tBaseElement);
					}
				} else {
					systemProperties.put(entry.getKey(), entry.getValue());
				}
			}
		}
		// Replaces the step's properties with the filtered set, so the base handler called next
		// sees none of the excluded keys.
		flowElement.setProperties(systemProperties, BaseElement.MODE.OVERWRITE);
		}
		// The base handler runs even when flowElement is null.
		super.handlePersistence(flowElement,tBaseElement, iflow,iflowBPMNModel);
	}
	
	/** Add Documentation Properties to TBaseElement based on value of 'Description'
	 * 
	 * @param description
	 * @param tBaseElement
	 */
	private void handlePersistenceForDescription(String description, TBaseElement tBaseElement) {
		// A null or empty description leaves any existing documentation in place. Otherwise all
		// existing documentation is replaced by one entry with the id "Documentation_" + current
		// millis.
		if (description != null && !description.isEmpty() && tBaseElement != null) {
			List<Documentation> documentationList = tBaseElement.getDocumentations();
			documentationList.clear();
			Documentation documentation = new Documentation();
			documentation.setId("Documentation_" + System.currentTimeMillis());
			documentation.setTextFormat(TEXT_PLAIN);
			List<Object> contentList = documentation.getContent();
			contentList.clear();
			contentList.add(description);
			documentationList.add(documentation);
		}
	}
	
	/** Fill the properties to persist from BPMN to IFLOW
	 * @param tbaseElement
	 * @param tProcess
	 * @return
	 */
	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TProcess tProcess) {
		Map<String, String> propertiesForIflowConfig = new HashMap<String, String>();
		Map<String, String> propertiesForBaseElement = super.getPropertiesForBaseElement(tbaseElement, tProcess);
		Set<Entry<String, String>> entrySet = propertiesForBaseElement.entrySet();
		for (Entry<String, String> entry : entrySet) {
			// Copies the base properties while skipping null entries and null keys.
			if (entry != null && entry.getKey() != null) {
				propertiesForIflowConfig.put(entry.getKey(), entry.getValue());
			}
		}
		return propertiesForIflowConfig;
	}
	
}
