package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;

public class XsltMappingPersistenceHandler extends BaseElementPersistenceHandler {

	/**
	 * Drops subActivityType and, when the mapping resolves to XSLT, normalizes the mapping name,
	 * path and URI.
	 */
	@Override
	public void handlePersistence(BaseElement baseElement, TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {
		
		if (baseElement != null && tBaseElement != null && baseElement.getProperties() != null) {
			if(baseElement.getProperty("subActivityType") != null) {
				baseElement.getProperties().remove("subActivityType");
			}
			String mappingType = baseElement.getProperty("mappingType");
			// An empty mappingType counts as missing, and so does null.
			if(mappingType == null || mappingType.isEmpty()) {
				//No mappingType property present: identify the mappingType from the activity type and the file name.
				mappingType = getMappingTypeFromFlavor(baseElement);
			}
			if("XSLTMapping".equals(mappingType)) {
				setMappingProperties(baseElement);
			}
		}
		
		super.handlePersistence(baseElement, tBaseElement, iflow, iflowBPMNModel);
	}

	
	/**
	 * This method identifies the mapping type based on the file name of mappinguri
	 */
	private String getMappingTypeFromFlavor(BaseElement flowStep) {
		String mappingType = "";
		String flavor = "";
		//Get activityType property of flow to get the xml flavor
		flavor = flowStep.getProperty("activityType");
		
		// Throws a NullPointerException if activityType is absent.
		String[] activityTypes = flavor.split("_");
		//If activityType has a part after '_', use it as the mappingType
		//Otherwise get mappingType property of existing flow
		if( activityTypes.length > 1 ) {
			mappingType = activityTypes[1];
		}else {
			mappingType = flowStep.getProperty("mappingType");
		}
		String mappingURI = flowStep.getProperty("mappinguri");
		if(mappingURI != null && !mappingURI.isEmpty()) {
			// The mapping URI's suffix or prefix overrides the type derived from activityType.
			if(mappingURI.endsWith(".mmap") || mappingURI.endsWith(".jar") || mappingURI.startsWith("dir://xi_trafo/esr/")) {
				mappingType = "MessageMapping";
			}else if(mappingURI.endsWith("xsl") || mappingURI.endsWith("xslt")){
				mappingType = "XSLTMapping";
			}else if(mappingURI.endsWith(".opmap")) {
				mappingType = "OperationMapping";
			}
		}
		return mappingType == null ? "" : mappingType;
	}


	/**
	 * This method sets mappingname, mappingpath and mappinguri for XSLTMappings
	 */
	private void setMappingProperties(BaseElement flowStep) {
		String mappingpath = flowStep.getProperty("mappingpath");
		if(mappingpath != null && !mappingpath.isEmpty()) {
			// Example: "a/b/foo.xsl" gives mappingnameExt "foo.xsl" and mappingname "foo".
			String mappingnameExt = mappingpath.substring(mappingpath.lastIndexOf("/")+1);
		
			int lastIndex = mappingnameExt.lastIndexOf(".");
			String mappingname = mappingnameExt;
			if(lastIndex != -1) {
				mappingname = mappingnameExt.substring(0, lastIndex);
			}
			
			flowStep.setProperty("mappingname", mappingname);
			flowStep.setProperty("mappingpath", "src/main/resources/mapping/"+mappingname);
			// Reads the stored mappingType, not the derived one, so an inferred type reaches
			// getMappingUri only through the extension check.
			flowStep.setProperty("mappinguri", getMappingUri(flowStep.getProperty("mappingType"),mappingnameExt));
		}	
		
	}

	private String getMappingUri(String mappingType, String mappingnameExt) {
		String mappingUri = null;
		// Returns null when neither the type nor the extension indicates XSLT, so mappinguri would
		// be set to null.
		if("XSLTMapping".equals(mappingType) || mappingnameExt.endsWith("xsl") || mappingnameExt.endsWith("xslt")) {
			mappingUri = "dir://mapping/xslt/"+"src/main/resources/mapping/"+mappingnameExt;
		}
		return mappingUri ;
	}
}
