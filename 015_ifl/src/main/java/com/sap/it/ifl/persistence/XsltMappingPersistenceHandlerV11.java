/*
 * Prepares a mapping step for persistence by removing any mappingType property. When
 * subActivityType is exactly XSLTMapping, it also derives mappingname, mappingpath and mappinguri
 * from the last segment of mappingpath. The base handler then runs on the updated element.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;

public class XsltMappingPersistenceHandlerV11 extends BaseElementPersistenceHandler {

	@Override
	public void handlePersistence(BaseElement baseElement, TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {
		
		if (baseElement != null && tBaseElement != null && baseElement.getProperties() != null) {
			// mappingType is removed from every step with a property map, not only from XSLT ones.
			if(baseElement.getProperty("mappingType") != null) {
				baseElement.getProperties().remove("mappingType");
			}
			String subActivityType = baseElement.getProperty("subActivityType");
			if("XSLTMapping".equals(subActivityType)) {
				setMappingProperties(baseElement);
			}
		}
		
		super.handlePersistence(baseElement, tBaseElement, iflow, iflowBPMNModel);
	}

	/**
	 * This method sets mappingname, mappingpath and mappinguri for XSLTMappings
	 */
	private void setMappingProperties(BaseElement flowStep) {
		String mappingpath = flowStep.getProperty("mappingpath");
		if(mappingpath != null && !mappingpath.isEmpty()) {
			String mappingnameExt = mappingpath.substring(mappingpath.lastIndexOf("/")+1);
		
			int lastIndex = mappingnameExt.lastIndexOf(".");
			String mappingname = mappingnameExt;
			// Only the text after the last dot is cut, so a.b.xsl yields a.b, and a name with no
			// dot is kept whole.
			if(lastIndex != -1) {
				mappingname = mappingnameExt.substring(0, lastIndex);
			}
			
			flowStep.setProperty("mappingname", mappingname);
			flowStep.setProperty("mappingpath", "src/main/resources/mapping/"+mappingname);
			flowStep.setProperty("mappinguri", getMappingUri(flowStep.getProperty("subActivityType"),mappingnameExt));
		}	
		
	}

	private String getMappingUri(String subActivityType, String mappingnameExt) {
		String mappingUri = null;
		// On the path from handlePersistence, subActivityType is already XSLTMapping, so the first
		// test holds and the extension checks do not change the result.
		if("XSLTMapping".equals(subActivityType) || mappingnameExt.endsWith("xsl") || mappingnameExt.endsWith("xslt")) {
			mappingUri = "dir://mapping/xslt/"+"src/main/resources/mapping/"+mappingnameExt;
		}
		return mappingUri ;
	}
	
}
