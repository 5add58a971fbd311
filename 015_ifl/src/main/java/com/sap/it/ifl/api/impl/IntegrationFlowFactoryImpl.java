/*
 * Implements IntegrationFlowFactory by converting iflow XML streams to and from
 * IntegrationFlowImpl objects through a JAXB-bound BPMN Definitions model. Reading unmarshals the
 * stream and fills the flow's collaborations, participants, channels, processes and diagrams with
 * BPMNUtil. Writing unmarshals the existing content, or starts a new Definitions with one default
 * collaboration when there is none, applies the flow with BPMNUtil and marshals it. Layout calls
 * are handed to IFlowDiagramStreamHandler.
 */
package com.sap.it.ifl.api.impl;

import com.sap.it.ifl.api.IFlowLayoutInformation;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.IntegrationFlowFactory;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.impl.IntegrationFlowImpl;
import com.sap.it.ifl.util.BPMNUtil;
import com.sap.it.spc.jaxb.api.IFlowJAXB;
import com.sap.it.spc.jaxb.api.IFlowJAXBHandler;

import java.io.InputStream;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.ObjectFactory;
import org.omg.spec.bpmn._20100524.model.TCollaboration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IntegrationFlowFactory that converts iflow content streams to and from
 * the IntegrationFlow domain model object
 */
public class IntegrationFlowFactoryImpl implements IntegrationFlowFactory {
	/**
	 * Builds IntegrationFlow objects from iflow streams and writes them back; it keeps no model
	 * between calls.
	 */
	private Logger LOG = LoggerFactory.getLogger(IntegrationFlowFactoryImpl.class);
	
	/* (non-Javadoc)
	 * @see com.sap.it.ifl.api.IntegrationFlowFactory#getIntegrationFlow(java.io.InputStream)
	 */
	@Override
	public IntegrationFlow getIntegrationFlow(InputStream contentStream) throws InvalidIFlowContentException {
		// Rejected before any JAXB work so a null stream gets its own message.
		if(contentStream==null){
			LOG.error("IFlow content stream null");
			throw new InvalidIFlowContentException("Iflow content stream cannot be null");
		}
		
		// A new JAXB handler is obtained on every call.
		IFlowJAXB iFlowjaxbHandler  = new IFlowJAXBHandler().getHandler();
		Definitions iflowBPMNModel;
		try {
			iflowBPMNModel = iFlowjaxbHandler.getIFlowBPMNModel_Unmarshalling(contentStream);
		} catch (JAXBException e) {
			LOG.error("Error occurred during IFlow unmarshalling",e);
			// The JAXB message is passed on as the exception message.
			throw new InvalidIFlowContentException(e.getMessage(),e); 
		}
		return createIFlowDomainModel(iflowBPMNModel);
	}

	
	/* (non-Javadoc)
	 * @see com.sap.it.ifl.api.IntegrationFlowFactory#updateIntegrationFlow(java.io.InputStream, com.sap.it.ifl.api.IntegrationFlow)
	 */
	@Override
	public InputStream updateIntegrationFlow(InputStream contentStream, IntegrationFlow integrationFlow)throws InvalidIFlowContentException {
		
		// Only the flow is required; a null content stream is valid and selects the create path.
		if(integrationFlow == null) {
			LOG.error("IntegrationFlow object is null");
			throw new InvalidIFlowContentException("Parameter IntegrationFlow cannot be null");
		}
		
		IFlowJAXB iFlowjaxbHandler  = new IFlowJAXBHandler().getHandler();
		InputStream iflowOutputStream = null;
		Definitions iflowBPMNModel;
		try {
			
			// With no existing content, the flow is written into a fresh model instead of an
			// unmarshalled one.
			if(contentStream == null){
				LOG.debug("Create scenario , using new instance of bpmn model");
				iflowBPMNModel = createNewBPMNModelInstance();
			} else {
				iflowBPMNModel = iFlowjaxbHandler.getIFlowBPMNModel_Unmarshalling(contentStream);
			}
			
			// The same model object is marshalled next, so BPMNUtil has to apply its changes to
			// the instance it receives.
			BPMNUtil.updateIFlowBPMNModel(integrationFlow, iflowBPMNModel);
			iflowOutputStream = iFlowjaxbHandler.getIFlowStream_Marshalling(iflowBPMNModel);
		} catch(JAXBException jaxBe) {
			LOG.error("Error occurred during IFlow jaxb unmarshalling",jaxBe);
			throw new InvalidIFlowContentException(jaxBe.getMessage(),jaxBe); 
		}
		return iflowOutputStream;
	}
	
	/**
	 * Every new model gets the fixed ids "Definitions_1" and "Collaboration_1".
	 */
	private static Definitions createNewBPMNModelInstance(){
		Definitions iflowBPMNModel = new Definitions();
		
		
		TCollaboration bpmnCollaboration = new TCollaboration();
		
		iflowBPMNModel.setId("Definitions_1");
		
		bpmnCollaboration.setId("Collaboration_1");
		bpmnCollaboration.setName("Default Collaboration");
		
		ObjectFactory factory = new ObjectFactory();
		// The root element list holds JAXBElement wrappers, and ObjectFactory supplies the element
		// name for the collaboration.
		JAXBElement<TCollaboration> element = factory.createCollaboration(bpmnCollaboration);
		iflowBPMNModel.getRootElements().add(element);
		return iflowBPMNModel;
		
	}
	
	/**
	 * Every domain model built here gets a time based id, like createIntegrationFlow.
	 */
	private IntegrationFlow createIFlowDomainModel(Definitions iflowBPMNModel){
		// The cast relies on createIntegrationFlow returning an IntegrationFlowImpl.
		IntegrationFlowImpl integrationFlow = (IntegrationFlowImpl) createIntegrationFlow();
		
		// Each list is built with the new flow passed in alongside the model.
		integrationFlow.setAllCollaborations(BPMNUtil.getCollaborationList(iflowBPMNModel,integrationFlow));
        integrationFlow.setAllParticipants(BPMNUtil.getParticipantList(iflowBPMNModel,integrationFlow));
        integrationFlow.setAllchannels(BPMNUtil.getChannelList(iflowBPMNModel,integrationFlow));
        integrationFlow.setAllProcesses(BPMNUtil.getProcessesList(iflowBPMNModel,integrationFlow));
        integrationFlow.setAllDiagrams(BPMNUtil.getDiagramsList(iflowBPMNModel,integrationFlow));
		return integrationFlow;
		
	}
	
	/**
	 * Creates an empty integration flow with a time based id.
	 */
	public IntegrationFlow createIntegrationFlow(){
		// The id is "iflow_" plus the current milliseconds, e.g. 1234 gives "iflow_1234", so two
		// flows created in the same millisecond share an id.
		String iflowId = "iflow_"+System.currentTimeMillis();
		return new IntegrationFlowImpl(iflowId);
	}

	/* (non-Javadoc)
	 * @see com.sap.it.ifl.api.IntegrationFlowFactory#getIFlowLayoutInformation(java.io.InputStream)
	 */
	@Override
	public IFlowLayoutInformation getIFlowLayoutInformation(InputStream contentStream) throws InvalidIFlowContentException {
		// Pure delegation; layout extraction works on the raw XML, not on the JAXB model.
		return IFlowDiagramStreamHandler.extractIntegrationFlowLayoutInformation(contentStream);
	}

	/* (non-Javadoc)
	 * @see com.sap.it.ifl.api.IntegrationFlowFactory#updateIntegrationFlowLayoutInformation(java.io.InputStream, com.sap.it.ifl.api.IFlowLayoutInformation)
	 */
	@Override
	public InputStream updateIntegrationFlowLayoutInformation(InputStream contentStream, IFlowLayoutInformation layout) throws InvalidIFlowContentException {
		// Pure delegation; the diagram replacement is done on the DOM of the content stream.
		return IFlowDiagramStreamHandler.updateIntegrationFlowLayoutInformation(contentStream,layout);
	}
	
}
