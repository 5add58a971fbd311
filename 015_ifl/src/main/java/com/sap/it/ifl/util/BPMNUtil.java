/*
 * Keeps a JAXB BPMN Definitions tree in step with an in-memory IntegrationFlow, and builds the
 * flow's api objects from such a tree. updateIFlowBPMNModel writes in five passes: collaboration,
 * participants, processes with their sub-processes, channels as message flows, and last the
 * diagram. Each pass updates the BPMN elements whose ids match, creates the missing ones and, for
 * participants, message flows and process flow elements, removes those whose ids the flow no
 * longer has, with most writes going through a PersistenceHandler chosen by
 * PersistenceHandlerFactory. The get…List methods go the other way, wrapping collaborations,
 * participants, message flows, processes and diagrams through BPMNElementFactory. All methods are
 * static, the logger is the only shared field, and every change is made in place on the
 * Definitions passed in.
 */
package com.sap.it.ifl.util;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.Channel;
import com.sap.it.ifl.api.Collaboration;
import com.sap.it.ifl.api.Diagram;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.IntegrationProcess;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.api.Participant;
import com.sap.it.ifl.api.SubProcess;
import com.sap.it.ifl.impl.FlowStepImpl;
import com.sap.it.ifl.impl.IntegrationFlowImpl;
import com.sap.it.ifl.impl.SubProcessImpl;
import com.sap.it.ifl.persistence.PersistenceHandler;
import com.sap.it.ifl.persistence.PersistenceHandlerFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.omg.spec.bpmn._20100524.di.BPMNDiagram;
import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.Documentation;
import org.omg.spec.bpmn._20100524.model.ExtensionElements;
import org.omg.spec.bpmn._20100524.model.MessageFlow;
import org.omg.spec.bpmn._20100524.model.ObjectFactory;
import org.omg.spec.bpmn._20100524.model.TCallActivity;
import org.omg.spec.bpmn._20100524.model.TCollaboration;
import org.omg.spec.bpmn._20100524.model.TExclusiveGateway;
import org.omg.spec.bpmn._20100524.model.TFlowElement;
import org.omg.spec.bpmn._20100524.model.TFlowNode;
import org.omg.spec.bpmn._20100524.model.TParallelGateway;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TSequenceFlow;
import org.omg.spec.bpmn._20100524.model.TSubProcess;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Utility class to handle bpmn like CRUD operation of process ,participant ,collaboration ,diagram etc. 
 *
 */

public class BPMNUtil {

	/**
	 * Shared by every method. An unexpected number of collaborations or diagrams, a missing
	 * participant entry or an unresolved sequence-flow end is only logged, not thrown.
	 */
	private static Logger LOG = LoggerFactory.getLogger(BPMNUtil.class);

	/**
	 * Updates the iflowBPMNModel with all the update done in the {@link IntegrationFlow}
	 * @param integrationFlow
	 * @param iflowBPMNModel
	 * @throws InvalidIFlowContentException 
	 */
	public static void updateIFlowBPMNModel(IntegrationFlow integrationFlow,Definitions iflowBPMNModel) throws InvalidIFlowContentException{
		//handle persistence for collaboration
		handlePersistenceForCollaboration(integrationFlow,iflowBPMNModel);
		
		//handle persistence for participants
		handlePersistenceForParticipants(integrationFlow,iflowBPMNModel);
		
		//handle persistence for processes
		handlePersistenceForProcess(integrationFlow,iflowBPMNModel);
		
		//handle persistence for channels
		handlePersistenceForChannel(integrationFlow, iflowBPMNModel);
		
		//handle persistence for diagrams
		handlePersistenceForBPMNDiagram(integrationFlow,iflowBPMNModel);
		
	}
    
	/**
	 * Returns a list of participants of type {@link Participant}
	 * @param iflowBPMNModel
	 * @param iflow
	 * @return {@code  List<Participant>}
	 */
	public static List<Participant> getParticipantList(Definitions iflowBPMNModel,IntegrationFlowImpl iflow) {
		
		// Holds only participants whose type attribute has one of the three recognised values. It
		// comes back empty, never null, when the collaboration has no participants.
		List<Participant> participantList =new ArrayList<Participant>();
		
		//TODO check if we need diffrerent participant type class?
		//returns list of participants
		TCollaboration tCollaboration = JAXBUtil.getTCollaboration(iflowBPMNModel);
		List<org.omg.spec.bpmn._20100524.model.Participant> participantsBPMN = tCollaboration.getParticipants();
		if (participantsBPMN != null && !participantsBPMN.isEmpty()) {
				for (org.omg.spec.bpmn._20100524.model.Participant participant : participantsBPMN) {
					Map<QName, String> otherAttributes = participant.getOtherAttributes();
					// A participant without the type attribute, or with a null value, is skipped
					// rather than failing the read.
					if (otherAttributes.containsKey(JAXBUtil.TYPE_QNAME)) {
						String value = otherAttributes.get(JAXBUtil.TYPE_QNAME);
						if (null == value) {
							continue;
						}else if (value.equals("EndpointSender")) {
							// Sender and receiver participants are built by separate factory
							// methods, both given the flow being assembled.
							Participant senderParticipant = 
									BPMNElementFactory.createSenderParticipantForBPMNParticipant(participant,iflow);
							participantList.add(senderParticipant);
						} else if (value.equals("EndpointRecevier")) {
							Participant receiverParticipant = 
									BPMNElementFactory.createReceiverParticipantForBPMNParticipant(participant,iflow);
							participantList.add(receiverParticipant);
						} else if (value.equals("IntegrationProcess") && participant.getProcessRef() == null) {
							//TODO currently we just support only single participant of type integrationProcess. 
							//TODO For MULTI-PROCESS Support modify below code to create multiple process participants for integration process
							Participant processParticipant = 
									BPMNElementFactory.createProcessParticipantForBPMNParticipant(participant,iflow);
							// Only process participants with no processRef get here.
							// createTProcess sets a processRef on the participant it links, so
							// participants linked that way are not returned by this method.
							participantList.add(processParticipant);
						}
					}
				}
			return participantList;
		}
		return participantList;
	}

	/**
	 * Returns a list of channel of type {@link Channel}
	 * @param iflowBPMNModel
	 * @param integrationFlow
	 * @return {@code List<Channel>}
	 */
	public static List<Channel> getChannelList(Definitions iflowBPMNModel,IntegrationFlow integrationFlow) {
		
		List<Channel> channelList =new ArrayList<Channel>();
		
		// One Channel per message flow of the collaboration, in document order. The factory is
		// also given the collaboration itself and the flow being built.
		TCollaboration tCollaboration = JAXBUtil.getTCollaboration(iflowBPMNModel);
		
		List<MessageFlow> messageFlows = tCollaboration.getMessageFlows();
		for (MessageFlow messageFlow : messageFlows) {
			Channel channel = BPMNElementFactory.createChannelForMessageFlow(messageFlow,tCollaboration,integrationFlow);
			channelList.add(channel);
		}

		return channelList;
	}

	/**
	 * Returns a list of Process of type {@link IntegrationProcess}
	 * @param iflowBPMNModel
	 * @param integrationFlow
	 * @return {@code List<IntegrationProcess>}
	 */
	public static List<IntegrationProcess> getProcessesList(Definitions iflowBPMNModel,IntegrationFlowImpl integrationFlow) {
		List<IntegrationProcess> processesList = new ArrayList<IntegrationProcess>();

		// One IntegrationProcess per TProcess, in document order. The whole Definitions is passed
		// to the factory with each process, and having no TProcess gives an empty list.
		List<TProcess> tProcesses = JAXBUtil.getTProcesses(iflowBPMNModel);
		if (tProcesses != null && !tProcesses.isEmpty()) {
			for (TProcess tProcess : tProcesses) {
				processesList.add(BPMNElementFactory.
						createProcessForBPMNProcess(tProcess, iflowBPMNModel,integrationFlow));
			}
			return processesList;
		}
		return processesList;
	}

	/**
	 * Returns a list of Diagram of type {@link Diagram}
	 * @param iflowBPMNModel
	 * @param integrationFlow
	 * @return {@code List<Diagram>}
	 */
	public static List<Diagram> getDiagramsList(Definitions iflowBPMNModel,IntegrationFlowImpl integrationFlow) {

		List<Diagram> diagramList = new ArrayList<Diagram>();

		// One Diagram per BPMNDiagram. Having none gives an empty list, not null.
		List<BPMNDiagram> bpmnDiagrams = JAXBUtil.getBPMNDiagram(iflowBPMNModel);
		if (bpmnDiagrams != null && !bpmnDiagrams.isEmpty()) {
			for (BPMNDiagram bpmnDiagram : bpmnDiagrams) {
				diagramList.add(BPMNElementFactory.createDigram(bpmnDiagram,integrationFlow));
			}
			return diagramList;
		}
		return diagramList;
	}

	/**
	 * Returns a list of collaboration of type {@link Collaboration}
	 * @param iflowBPMNModel
	 * @param integrationFlow
	 * @return {@code List<Collaboration>}
	 */
	public static List<Collaboration> getCollaborationList(Definitions iflowBPMNModel,IntegrationFlow integrationFlow) {

		List<Collaboration> collaborationsList = new ArrayList<Collaboration>();

		Collaboration collaboration = null;

		// Every collaboration in the Definitions becomes one Collaboration, even though the write
		// side only handles a single one.
		List<TCollaboration> tCollaborations = JAXBUtil.getTCollaborations(iflowBPMNModel);
		if (tCollaborations != null && !tCollaborations.isEmpty()) {
			for (TCollaboration tCollaboration : tCollaborations) {
				collaboration = BPMNElementFactory.createCollaborationForBPMNCollaboration(tCollaboration);
				// Description is set on every collaboration, and is null when getDescription finds
				// no documentation text.
				collaboration.setProperty("Description", getDescription(tCollaboration));
				collaborationsList.add(collaboration);
			}
			return collaborationsList;
		}
		return collaborationsList;
	}

	/**
	 * Returns the first content item of the first documentation, via toString. For example, a
	 * documentation whose content is the text "Order flow" gives "Order flow". A null
	 * collaboration, no documentation, or a first documentation with no content all give null.
	 * Further documentations and content items are ignored.
	 */
	public static String getDescription(TCollaboration tCollaboration){
		if(tCollaboration != null){
			List<Documentation>  documentationList=tCollaboration.getDocumentations();
			if(!documentationList.isEmpty()){
				Documentation documentation=documentationList.get(0);
				List<Object> contentList=documentation.getContent();
				if(!contentList.isEmpty())
					return contentList.get(0).toString();
			}
		}
		return null;
	}
	/**
	 * <ul>
	 * <li>computes 2 random values and multiplies them to generate a long value .</li>
	 * <li>Used to set the id for newly added element to Integration flow</li>
	 *</ul>
	 * @return
	 */
    public static long generateUniqueId() {
        // Each factor lies in [0, 1000), so the rounded product runs from 0 up to at most
        // 1,000,000. For example, draws of 0.5 and 0.25 give 500 × 250 = 125000.
        return Math.round((Math.random() * 1000) * (Math.random() * 1000));  
    }
    
    /*------------------------------------------------------------APIs for various operations to persist models(start)----------------------------------------------------------------*/
    
	/**
	 * handle persistence for collaboration
	 * @param integrationFlow
	 * @param tDefinitions
	 * @throws InvalidIFlowContentException
	 */
	private static void handlePersistenceForCollaboration(IntegrationFlow integrationFlow,Definitions tDefinitions) throws InvalidIFlowContentException {
		
		//TODO assumes that there can be only one collaboration. need rework if anything changes 
		List<Collaboration> collaborations = integrationFlow.getAllCollaborations();
		// Acts only when the flow has exactly one collaboration. A count of zero or of several
		// logs an error and leaves the Definitions unchanged, without an exception.
		if(collaborations !=null && collaborations.size()==1){
			Collaboration collaboration = integrationFlow.getAllCollaborations().get(0);
			// A collaboration with a null property map is not written, and that case is logged at
			// debug level only.
			if (collaboration != null && tDefinitions != null && collaboration.getProperties() !=null) {
				TCollaboration colloborationForDefinitions = JAXBUtil.getCollaborationForDefinitions(tDefinitions);
				if (colloborationForDefinitions != null) {
					// The handler is looked up by the JAXB class of the target element. Unlike the
					// other passes, the flow and Definitions arguments are passed as null here.
					PersistenceHandlerFactory.getPersistanceHandlerForBPMNElement(colloborationForDefinitions.getClass()).handlePersistence(collaboration, colloborationForDefinitions, null, null);
				}
			}else{
				LOG.debug("Collaboration object is null");
			}
		}else{
			LOG.error("Only one collaboration should be present for definition. Something wrong here");
		}
	}

	/**Handles bpmn diagram persistence
	 * @param integrationFlow
	 * @param tDefinitions
	 * @throws InvalidIFlowContentException
	 */
	private static void handlePersistenceForBPMNDiagram(IntegrationFlow integrationFlow,Definitions tDefinitions) throws InvalidIFlowContentException{
		//TODO assumes that there can be only one diagram. need rework if anything changes 
		// as its not very clear what if multiple diagram exist
		
		List<Diagram> diagrams = integrationFlow.getAllDiagrams();
		// Same single-instance rule as for collaborations: any other count of diagrams logs an
		// error and writes nothing.
		if(diagrams !=null && diagrams.size()==1){
			Diagram diagram = integrationFlow.getAllDiagrams().get(0);
			// Only a diagram flagged dirty is written. An unchanged diagram leaves the stored
			// BPMNDiagram entries exactly as they are.
			if(diagram !=null && diagram.isDirty() && tDefinitions !=null){
				List<BPMNDiagram> bpmnDiagrams = JAXBUtil.getBPMNDiagram(tDefinitions);
				if(bpmnDiagrams!=null){
					// The list is emptied first, so afterwards it holds only what the handler adds
					// for this diagram. Without this, the old diagram entries would stay beside
					// the new ones.
					bpmnDiagrams.clear();
					PersistenceHandlerFactory.getPersistanceHandlerForBPMNDiagram().handlePersistence(diagram, bpmnDiagrams,integrationFlow,tDefinitions);
				}else{
					LOG.debug("Diagram object is null");
				}
			}else{
				LOG.debug("Diagram object is null");
			}
		}else{
			LOG.error("Only one Diagram should be present for definition. Something wrong here");
		}
	}
	
	/**Handle persistence of all channels
	 * @param integrationFlow
	 * @param iflowBPMNModel
	 * @throws InvalidIFlowContentException
	 */
	private static void handlePersistenceForChannel(IntegrationFlow integrationFlow,Definitions iflowBPMNModel) throws InvalidIFlowContentException{
        // First pass: each channel is matched by id to a message flow, which is then updated or,
        // if missing, created.
        List<Channel> allChannels = integrationFlow.getAllChannels();
        for (Channel channel : allChannels) {
            MessageFlow messageFlowForChannel = JAXBUtil.getMessageFlowForChannel(channel.getId(), iflowBPMNModel);
            if (messageFlowForChannel != null) {
                PersistenceHandlerFactory.getPersistanceHandlerForBPMNElement(messageFlowForChannel.getClass())
                        .handlePersistence(channel, messageFlowForChannel, integrationFlow, iflowBPMNModel);
            } else {
            	// A channel with no message flow gets a new one carrying its id and its source and
            	// target ids as QNames with an empty namespace. The flow is added to the
            	// collaboration before the handler writes the remaining details into it.
            	String srcFlowElement = channel.getSourceFlowElementId();
                String targetFlowElement = channel.getTargetFlowElementId();
                MessageFlow messageFlow = new MessageFlow();
                messageFlow.setId(channel.getId());
                messageFlow.setSourceRef(new QName("", srcFlowElement));
                messageFlow.setTargetRef(new QName("", targetFlowElement));
                
                JAXBUtil.getTCollaboration(iflowBPMNModel).getMessageFlows().add(messageFlow);
				PersistenceHandlerFactory.getPersistanceHandlerForBPMNElement(messageFlow.getClass()).handlePersistence(
                        channel, messageFlow, integrationFlow, iflowBPMNModel);

            }
        }
    
        // Second pass: message flows whose id no longer names a channel are collected, then
        // removed in one call, because removing from the live list while iterating it could throw
        // ConcurrentModificationException. Example: channels MF_1 and MF_3 against stored flows
        // MF_1 and MF_2 update MF_1, add MF_3 and drop MF_2.
        if(iflowBPMNModel !=null){
            List<MessageFlow> tChannelList = JAXBUtil.getTCollaboration(iflowBPMNModel).getMessageFlows();
        	List<MessageFlow> tChannelsToRemoveList=new ArrayList<MessageFlow>();
				for(MessageFlow tChannel : tChannelList){
					// Null entries in the list are passed over and never removed.
					if(tChannel != null){
						Channel channel=integrationFlow.getChannel(tChannel.getId());
						if(channel == null ){
							tChannelsToRemoveList.add(tChannel);
						}
					}
			}
				if(!tChannelsToRemoveList.isEmpty()){
					JAXBUtil.getTCollaboration(iflowBPMNModel).getMessageFlows().removeAll(tChannelsToRemoveList);
				}
        }
	}
	
	/**Gets cmdVariantUriWithOutVersion for flow step 
	 * @param properties
	 * @return cmdVariantUriWithOutVersion
	 */
	static String getCMDVariantUriWithOutVersionForFlowStep(Map<String,String> properties){
		// Null properties give a null URI.
		String cmdVariantUriWithOutVersion =null;
		if(properties !=null){
			String cmdVariantUri = properties.get("cmdVariantUri");
			// With an explicit cmdVariantUri, only its name part is kept, rebuilt as a
			// FlowstepVariant URI; the version and the other URI parts are passed as null.
			if(cmdVariantUri != null){
            	CMDUtil cmdUtil = new CMDUtil(cmdVariantUri);		
            	cmdVariantUriWithOutVersion = CMDUtil.getURI(CMDUtil.VariantType.FlowstepVariant.toString(), cmdUtil.getName(), null, null, null, null);
			}else{
				String activityType = properties.get("activityType");
				// The key that holds the sub-type depends on the activity type. When the factory
				// knows none, the key subActivityType is read instead.
				String subActivityKey = PersistenceHandlerFactory.getSubActivityKey(activityType);
				if(subActivityKey == null || subActivityKey.isEmpty()){
					subActivityKey = "subActivityType";
				}
				String subActivityType = properties.get(subActivityKey);
				
				// For the splitter activity types listed, the sub-type read above is replaced by
				// the one derived from the flavor. For example, activityType
				// "Splitter_GeneralSplitter" gives "GeneralSplitter", which then names the URI.
				if("Splitter_GeneralSplitter".equals(activityType) || "Splitter_IDoc".equals(activityType)
						|| "Splitter_EDISplitter".equals(activityType) || "Splitter_IteratingSplitter".equals(activityType)
						|| "Splitter_PKCS#7/CMS Signature-Content Splitter".equals(activityType) || "Splitter".equals(activityType)){
					subActivityType = getSplitterTypeFromFlavor(properties);
				}
				
				// A non-empty sub-type takes the place of the activity type in the URI. Otherwise
				// the activity type itself is used, even when it is null.
				if (subActivityType != null && !(subActivityType.isEmpty()))
					activityType = subActivityType;
				
				cmdVariantUriWithOutVersion = CMDUtil.getURI(CMDUtil.VariantType.FlowstepVariant.toString(), activityType, null, null, null, null);
			}
		}
		return cmdVariantUriWithOutVersion;
	}

	/**Gets cmdVariantUriWithOutVersion for channel
	 * @param properties
	 * @return cmdVariantUriWithOutVersion
	 */
	static String getCMDVariantUriWithOutVersionForChannel(Map<String, String> properties,MessageFlow messageFlow, TCollaboration tCollaboration) {
		String cmdVariantUriWithOutVersion = null;
		// Null properties give a null URI.
		if(properties !=null){
			//would be used in cmduri
			String direction ="Sender";
			// The computed direction is used only when no cmdVariantUri is present. With a
			// cmdVariantUri, the direction parsed from that URI is used instead.
			if (JAXBUtil.isReceiverChannel(messageFlow,tCollaboration)) {
				direction = "Receiver";
			}
			
			String cmdvariantUri = properties.get("cmdVariantUri");
			if(cmdvariantUri != null){
				CMDUtil cmdUtil = new CMDUtil(cmdvariantUri);
				cmdVariantUriWithOutVersion = CMDUtil.getURI(CMDUtil.VariantType.AdapterVariant.toString(), cmdUtil.getName(), cmdUtil.getTranportProtocol(), cmdUtil.getMessageProtocol(), cmdUtil.getDirection(), null);
			}else{
				// Without a cmdVariantUri, the URI is assembled from the ComponentType,
				// TransportProtocol and MessageProtocol properties plus the direction worked out
				// above. Any of these properties may be null.
				cmdVariantUriWithOutVersion = CMDUtil.getURI(CMDUtil.VariantType.AdapterVariant.toString(), properties.get("ComponentType"),properties.get("TransportProtocol"), properties.get("MessageProtocol"), direction, null);
			}
		}
		return cmdVariantUriWithOutVersion;
	}
    
	/**Gets splitter type from flavour
	 * @param properties
	 * @return
	 */
	public static String getSplitterTypeFromFlavor(Map<String,String> properties){
		// Stays empty when properties is null.
		String splitterType = "";
		if(properties != null){
			// activityType must be present, because split is called on it directly below.
			String flavor = properties.get("activityType");
			//the part after "_" names the splitter type
			String[] activityTypes=flavor.split("_");
			// Only the second part is used: "Splitter_IDoc" gives "IDoc" and "A_B_C" gives "B".
			// Without an underscore, as for plain "Splitter", the splitType property is used, and
			// it may be null.
			if(activityTypes.length > 1){
				splitterType = activityTypes[1];
			}else{
				splitterType = properties.get("splitType");
			}
			//get exprType
			String expressionType = properties.get("exprType");
			// IteratingSplitter and Camel are chosen by the expression type. Token gives Camel;
			// Line Break or XPath gives IteratingSplitter; any other expression type leaves the
			// value unchanged. For example, "Splitter_IteratingSplitter" with exprType Token
			// returns "Camel".
			if("IteratingSplitter".equals(splitterType) || "Camel".equals(splitterType)){
				if("Token".equals(expressionType)){
					splitterType = "Camel";
				}else if("Line Break".equals(expressionType) || "XPath".equals(expressionType)){
					splitterType = "IteratingSplitter";
				}
			}
		}
		return splitterType;

	}
	
	/**handle persistence of all process and subprocesses
	 * Deletes any element found in TProcess which is not found in IntegrationProcess
	 * @param integrationFlow
	 * @param iflowBPMNModel
	 * @throws InvalidIFlowContentException
	 */
	  private static void handlePersistenceForProcess(IntegrationFlow integrationFlow, Definitions iflowBPMNModel) throws InvalidIFlowContentException {
	        // Every process is written first, so the removal pass below also sees the elements
	        // that pass has just created.
	        List<IntegrationProcess> allProcesses = integrationFlow.getAllProcesses();
	        for (IntegrationProcess integrationProcess : allProcesses) {
	            handlePersistencForProcessInternal(integrationFlow, iflowBPMNModel, integrationProcess);
	        }
	        
	        if (iflowBPMNModel != null) {
	            List<TProcess> tProcessList = JAXBUtil.getTProcesses(iflowBPMNModel);
		        for (TProcess tProcess : tProcessList) {
		            List<JAXBElement<? extends TFlowElement>> jaxbElements = tProcess.
		                    getFlowElements();
		            List<JAXBElement<? extends TFlowElement>> elementsToRemove = new ArrayList<>();
		            for (JAXBElement<? extends TFlowElement> jaxbElement : jaxbElements) {
		                TFlowElement element = jaxbElement.getValue();
		                // An element survives only if its id is a step id or an output sequence id
		                // in the flow process with the same id as the TProcess. A TProcess whose
		                // id matches no flow process loses all its flow elements, while the
		                // TProcess itself stays. Only direct children are checked, not the
		                // contents of TSubProcess elements.
		                boolean existInUpdatedIFlow = hasFlowElement(integrationFlow, tProcess.getId(), element.getId());
		                if (!existInUpdatedIFlow) {
		                    elementsToRemove.add(jaxbElement);
		                }
		            }
		            if (!elementsToRemove.isEmpty()) {
		                tProcess.getFlowElements().removeAll(elementsToRemove);
		            }
		        }
	        }
	    }

	  /**
	   * Checks if one of the steps leads out by the given sequence flow.
	   */
	  private static boolean isOutputSequence(List<FlowStep> flowSteps, String sequenceId) {
	        // Lets a sequence flow that a step still lists as an output be kept even though no
	        // step has its id, so handlePersistenceForSequenceFlows can check and rewrite it
	        // rather than have it deleted.
	        for (FlowStep flowStep : flowSteps) {
	            if (flowStep.getOutputSequenceIDList().contains(sequenceId)) {
	                return true;
	            }
	        }
	        return false;
	    }

	  /**Checks if flow element is found in integration flow or not.
	   * @param iFlow
	   * @param processId
	   * @param flowElementId
	   * @return true if element is found.
	   */
	  private static boolean hasFlowElement(IntegrationFlow iFlow, String processId, String flowElementId) {
	        boolean exists = false;
	        // The id set is built afresh on each call from the process's step ids and all their
	        // output sequence ids. For example, step Task_1 with outputs SF_1 and SF_2 gives
	        // {Task_1, SF_1, SF_2}. An unknown process gives an empty set, and so false.
	        Set<String> elements = new HashSet<>();
	        IntegrationProcess process = iFlow.getProcess(processId);
	        if (process != null) {
	            List<FlowStep> flowStepList = process.getAllFlowSteps();
	            for (FlowStep flowStep : flowStepList) {
	                elements.add(flowStep.getId());
	                List<String> seqIds = flowStep.getOutputSequenceIDList();
	                for (String string : seqIds) {
	                    elements.add(string);
	                }
	            }
	        }
	        if (elements.contains(flowElementId)) {
	            exists = true;
	            return exists;
	        }
	        return exists;
	    }

	/**
	 * Writes one IntegrationProcess in a fixed order: find or create the TProcess and write its
	 * properties; update or drop existing elements; add elements for new steps; write sequence
	 * flows; rebuild each node's outgoing and incoming references; then write the gateways once
	 * more. Sequence flows come after all nodes because they resolve both ends by id, and incoming
	 * references come after sequence flows because they are derived from them.
	 */
	private static void handlePersistencForProcessInternal(IntegrationFlow integrationFlow,	Definitions iflowBPMNModel, IntegrationProcess integrationProcess) throws InvalidIFlowContentException {
		List<FlowStep> gatewayElements=new ArrayList<FlowStep>();
		List<FlowStep> multicastElements=new ArrayList<FlowStep>();
		// A missing TProcess is created together with its participant link. An existing one has
		// its name, and that of its process participant, refreshed.
		TProcess bpmnProcess=JAXBUtil.getBPMNProcessForIFlowProcess(integrationProcess.getId(), iflowBPMNModel);
		if(bpmnProcess==null){
			  bpmnProcess=createTProcess(iflowBPMNModel,integrationProcess);
		}else{
			//update name
			bpmnProcess.setName(integrationProcess.getName());
			org.omg.spec.bpmn._20100524.model.Participant processParticipant = JAXBUtil.getBPMNParticipantForProcess(integrationProcess.getId(),iflowBPMNModel);
			// The participant is renamed only if JAXBUtil accepts it as a process participant;
			// otherwise the miss is logged at debug level.
			if (processParticipant != null && JAXBUtil.isValidProcessParticipant(processParticipant)) {
				processParticipant.setName(integrationProcess.getName());
			}else{
				LOG.debug(MessageFormat.format("Participant entry for process ''{0}'' not found",integrationProcess.getId()));
			}
		}

		if(bpmnProcess != null){
			//  check for extensionElements, create one if it doesn't exist
			if(!JAXBUtil.isExtensionElementsAvailable(bpmnProcess)){
				ExtensionElements extensionElements=new ExtensionElements();
				bpmnProcess.setExtensionElements(extensionElements);
			}
			JAXBUtil.updateBPMNElements_With_IFlowElementProperties(
					integrationProcess.getProperties(),bpmnProcess.getExtensionElements());

			List<JAXBElement<? extends TFlowElement>> tFlowElements =	bpmnProcess.getFlowElements();
			// Elements without a step, other than sequence flows a step still leads out by, are
			// removed after the loop, before the incoming lists are worked out.
			List<JAXBElement<? extends TFlowElement>> elementsToRemove = new ArrayList<>();
			// Walks the stored elements. Those whose id names a step are persisted through their
			// handler, and exclusive and parallel gateways among them are remembered for the
			// second pass at the end.
			for (JAXBElement<? extends TFlowElement> flowStepItem : tFlowElements) {
				TFlowElement tFlowElement = flowStepItem.getValue();
				if (tFlowElement != null && tFlowElement.getId() != null) {
					FlowStep flowStep = integrationProcess
							.getFlowStep(tFlowElement.getId());
					// A sub-process step first persists its own element, then its contents through
					// handlePersistenceForSubProcessInternal.
					if(flowStep instanceof SubProcess){
						if(flowStep != null && tFlowElement.getId().equals(flowStep.getId())){
							handleFlowElementPersistence(tFlowElement,flowStep,iflowBPMNModel,integrationFlow);
							handlePersistenceForSubProcessInternal(integrationFlow,iflowBPMNModel,(SubProcess) flowStep,integrationProcess);
						}else{
							JAXBElement<? extends TFlowElement> jaxbElement = new ObjectFactory().createFlowElement(tFlowElement);
							bpmnProcess.getFlowElements().remove(jaxbElement);
						}

					}else{
						if(flowStep != null && tFlowElement.getId().equals(flowStep.getId())){
							handleFlowElementPersistence(tFlowElement,flowStep,iflowBPMNModel,integrationFlow);
							if(tFlowElement instanceof TExclusiveGateway){
								gatewayElements.add(flowStep);
							}else if(tFlowElement instanceof TParallelGateway){
								multicastElements.add(flowStep);
							}
						}else if(!isOutputSequence(integrationProcess.getAllFlowSteps(), tFlowElement.getId())){
							// For example, a task deleted from the flow leaves its id on no step
							// and in no output list, so it is queued here.
							elementsToRemove.add(flowStepItem);
						}
					}
				}
			}
			// Deferred to this point because the loop above iterates this same live list.
			bpmnProcess.getFlowElements().removeAll(elementsToRemove);

			//find out new added/modified flow element and persist them
			List<FlowStep> newElementsList=new ArrayList<FlowStep>();
			// Any step whose id has no element in the TProcess after the removal counts as new.
			List<FlowStep> flowStepList = integrationProcess.getAllFlowSteps();
			if(flowStepList!=null){
				for(FlowStep flowStep : flowStepList){
					TFlowElement element=JAXBUtil.getTFlowElementById(bpmnProcess, flowStep.getId());
					if(element == null){
						newElementsList.add(flowStep);
					}
				}
			}
			//create new elements
			for (FlowStep flowStep : newElementsList) {
				// A new sub-process gets its TSubProcess through
				// handlePersistenceForSubProcessInternal, which needs the TProcess found or
				// created above.
				if(flowStep instanceof SubProcess){
					SubProcessImpl flowStepImpl=(SubProcessImpl) flowStep;
					handlePersistenceForSubProcessInternal(integrationFlow, iflowBPMNModel, flowStepImpl,integrationProcess);
				}else{
					// Other steps must be FlowStepImpl. Their element type picks the JAXB element,
					// which is created with the step id and added to the process before it is
					// persisted.
					FlowStepImpl flowStepImpl=(FlowStepImpl) flowStep;
					JAXBElement<? extends TFlowElement> tFlowElement = BPMNElementMappingHandler.
							getBPMNElementForType(flowStepImpl.getElementType(), flowStep.getId());
					bpmnProcess.
					getFlowElements().
					add(tFlowElement);
					handleFlowElementPersistence(tFlowElement.getValue(),flowStep,iflowBPMNModel,integrationFlow);
					// New gateways join the same lists as existing ones, so they are also written
					// again at the end.
					if(tFlowElement.getValue() instanceof TExclusiveGateway){
						gatewayElements.add(flowStep);
					}else if(tFlowElement.getValue() instanceof TParallelGateway){
						multicastElements.add(flowStep);
					}
				}
			}

			//handle persistence for sequence flows
			if (flowStepList != null) {
				// All nodes exist at this point, so each sequence flow can resolve its source and
				// target by id.
				handlePersistenceForSequenceFlows(bpmnProcess, flowStepList);
			}
			//TODO revisit
			//handle persistence for Input Sequence and output sequence.
			List<FlowStep> flowSteps = integrationProcess.getAllFlowSteps();
			for (FlowStep flowStep : flowSteps) {
				TFlowElement tFlowElement = JAXBUtil.getTFlowElementById(bpmnProcess,  flowStep.getId());
				List<String> flowSequenceIds = flowStep.getOutputSequenceIDList();


				if (flowSequenceIds != null && !flowSequenceIds.isEmpty() && tFlowElement instanceof TFlowNode) {
					List<QName> outgoingSeqList = new ArrayList<QName>();
					for (String string : flowSequenceIds) {
						outgoingSeqList.add(new QName(null, string));
					}

					TFlowNode flowNode = (TFlowNode) tFlowElement;
					flowNode.getOutgoings().clear();
					flowNode.getOutgoings().addAll(outgoingSeqList);
				}
			}


			// Maps each target node id to the ids of the sequence flows that point at it, taken
			// from the element list as it now stands. For example, SF_1 and SF_2 both ending at
			// Gateway_1 give Gateway_1 → {SF_1, SF_2}. Because a HashSet is used, the order of
			// incoming refs is not fixed.
			Map<String, Set<String>> elementIncomingConnectorsMap = new HashMap<String, Set<String>>();
			List<JAXBElement<? extends TFlowElement>> flowElementList = bpmnProcess.getFlowElements();

			for (JAXBElement<? extends TFlowElement> jaxbElement : flowElementList) {
				TFlowElement tElement = jaxbElement.getValue();
				if (tElement instanceof TSequenceFlow) {
					TSequenceFlow seq = (TSequenceFlow) tElement;
					Object target = seq.getTargetRef();
					// Only targets held as TFlowNode objects count; a target stored as anything
					// else adds no incoming ref.
					if (target != null && target instanceof TFlowNode) {
						String id = ((TFlowNode) target).getId();
						Set<String> elementsSet = elementIncomingConnectorsMap.get(id);
						if (elementsSet == null) {
							elementsSet = new HashSet<String>();
							elementIncomingConnectorsMap.put(id, elementsSet);
						}
						elementsSet.add(seq.getId());
					}
				}
			}

			for (FlowStep flowStep : flowSteps) {
				TFlowElement tFlowElement = JAXBUtil.getTFlowElementById(bpmnProcess,  flowStep.getId());
				Set<String> flowSequenceIds = elementIncomingConnectorsMap.get(flowStep.getId());


				// Incoming refs are replaced only for nodes that have at least one; a node with
				// none keeps its old list.
				if (flowSequenceIds != null && !flowSequenceIds.isEmpty() && tFlowElement instanceof TFlowNode) {
					List<QName> incomingSeqList = new ArrayList<QName>();
					for (String string : flowSequenceIds) {
						incomingSeqList.add(new QName(null, string));
					}

					TFlowNode flowNode = (TFlowNode) tFlowElement;
					flowNode.getIncomings().clear();
					flowNode.getIncomings().addAll(incomingSeqList);
				}
			}

			//FIXME put a condition to see if this needed or not
			//handle gateway flow elements.
			for (FlowStep flowStep : gatewayElements) {
				TFlowElement tFlowElement = JAXBUtil.getTFlowElementById(bpmnProcess,  flowStep.getId());
				handleFlowElementPersistence(tFlowElement,flowStep,iflowBPMNModel,integrationFlow);
			}
			for (FlowStep flowStep : multicastElements) {
				TFlowElement tFlowElement = JAXBUtil.getTFlowElementById(bpmnProcess,  flowStep.getId());
				handleFlowElementPersistence(tFlowElement,flowStep,iflowBPMNModel,integrationFlow);
			}
		}else{
			LOG.error("Failed to get or create TProcess for process");
		}
	}
	  
	 /**
	  * Follows the same order as handlePersistencForProcessInternal, applied to the TSubProcess
	  * found by sub-process id and process id. Elements, sequence flows and references are all
	  * kept inside that TSubProcess.
	  */
	 private static void handlePersistenceForSubProcessInternal(IntegrationFlow integrationFlow, Definitions iflowBPMNModel, SubProcess subProcess, IntegrationProcess process) throws InvalidIFlowContentException {
		

		List<FlowStep> gatewayElements=new ArrayList<FlowStep>();
		List<FlowStep> multicastElements=new ArrayList<FlowStep>();
		TSubProcess bpmnSubProcess = JAXBUtil.getBPMNSubProcessForIFlowProcess(subProcess.getId(),process.getId(),iflowBPMNModel);
		//Note: The "SubProcess" will not be present in any participants. This is the only difference in creating a Process and creating a Subprocess
		if(bpmnSubProcess==null){
			  // createTSubProcess places the new element directly among the flow elements of the
			  // process's top-level TProcess.
			  bpmnSubProcess=createTSubProcess(iflowBPMNModel,process,subProcess);
		}else{
			//update name
			bpmnSubProcess.setName(subProcess.getName());
		}

		if(bpmnSubProcess != null){
			//  check for extensionElements, create one if it doesn't exist
			if(!JAXBUtil.isExtensionElementsAvailable(bpmnSubProcess)){
				ExtensionElements extensionElements=new ExtensionElements();
				bpmnSubProcess.setExtensionElements(extensionElements);
			}
			JAXBUtil.updateBPMNElements_With_IFlowElementProperties(
					subProcess.getProperties(),bpmnSubProcess.getExtensionElements());

			List<JAXBElement<? extends TFlowElement>> tFlowElements =	bpmnSubProcess.getFlowElements();
			// Elements without a step, other than sequence flows a step still leads out by, are
			// removed after the loop.
			List<JAXBElement<? extends TFlowElement>> elementsToRemove = new ArrayList<>();
			// Read once before the loop, for the output-sequence check on elements that match no
			// step.
			List<FlowStep> subProcessSteps = subProcess.getAllFlowSteps();
			for (JAXBElement<? extends TFlowElement> flowStepItem : tFlowElements) {
				TFlowElement tFlowElement = flowStepItem.getValue();
				if (tFlowElement != null && tFlowElement.getId() != null) {
					FlowStep flowStep = subProcess.getFlowStep(tFlowElement.getId());
					
					// A matching step is persisted and, if it is a gateway, remembered; an
					// unmatched element that no step leads out by is queued for removal.
					if(flowStep != null && tFlowElement.getId().equals(flowStep.getId())){
						handleFlowElementPersistence(tFlowElement,flowStep,iflowBPMNModel,integrationFlow);
						if(tFlowElement instanceof TExclusiveGateway){
							gatewayElements.add(flowStep);
						}else if(tFlowElement instanceof TParallelGateway){
							multicastElements.add(flowStep);
						}
					}else if(!isOutputSequence(subProcessSteps, tFlowElement.getId())){
						elementsToRemove.add(flowStepItem);
					}

					//TODO check if nested sub process needs support
					if(flowStep != null && tFlowElement.getId().equals(flowStep.getId()) && flowStep instanceof SubProcess){
						SubProcess subProcessflowStep = (SubProcess) flowStep;
						handleFlowElementPersistence(tFlowElement,subProcessflowStep,iflowBPMNModel,integrationFlow);
						if(tFlowElement instanceof TExclusiveGateway){
							gatewayElements.add(subProcessflowStep);
						}else if(tFlowElement instanceof TParallelGateway){
							multicastElements.add(subProcessflowStep);
						}
					}
				}
			}
			// Deferred until after the loop, which iterates this same list.
			bpmnSubProcess.getFlowElements().removeAll(elementsToRemove);

			//find out new added/modified flow element and persist them
			List<FlowStep> newElementsList=new ArrayList<FlowStep>();
			List<FlowStep> flowStepList = subProcess.getAllFlowSteps();
			if(flowStepList!=null){
				for(FlowStep flowStep : flowStepList){
					TFlowElement element=JAXBUtil.getTFlowElementById(bpmnSubProcess, flowStep.getId());
					if(element == null){
						newElementsList.add(flowStep);
					}
				}
			}
			//create new elements
			for (FlowStep flowStep : newElementsList) {
			      // Every new step is cast to FlowStepImpl and mapped by its element type; unlike
			      // the process level, there is no separate branch here for sub-process steps.
			      FlowStepImpl flowStepImpl=(FlowStepImpl) flowStep;
					JAXBElement<? extends TFlowElement> tFlowElement = BPMNElementMappingHandler.
							getBPMNElementForType(flowStepImpl.getElementType(), flowStep.getId());
					bpmnSubProcess.
					getFlowElements().
					add(tFlowElement);
					
					handleFlowElementPersistence(tFlowElement.getValue(),flowStep,iflowBPMNModel,integrationFlow);
					if(tFlowElement.getValue() instanceof TExclusiveGateway){
						gatewayElements.add(flowStep);
					}else if(tFlowElement.getValue() instanceof TParallelGateway){
						multicastElements.add(flowStep);
					}
			}
			
			//handle persistence for sequence flows
			if (flowStepList != null) {
				// Calls the TSubProcess overload, so sequence flows are resolved and added inside
				// the sub-process only.
				handlePersistenceForSequenceFlows(bpmnSubProcess, flowStepList);
			}
			//TODO revisit
			//handle persistence for Input Sequence and output sequence.
			List<FlowStep> flowSteps = subProcess.getAllFlowSteps();
			// Same outgoing-ref rewrite as at process level: a step with no outputs keeps its old
			// refs.
			for (FlowStep flowStep : flowSteps) {
				TFlowElement tFlowElement = JAXBUtil.getTFlowElementById(bpmnSubProcess,  flowStep.getId());
				List<String> flowSequenceIds = flowStep.getOutputSequenceIDList();


				if (flowSequenceIds != null && !flowSequenceIds.isEmpty() && tFlowElement instanceof TFlowNode) {
					List<QName> outgoingSeqList = new ArrayList<QName>();
					for (String string : flowSequenceIds) {
						outgoingSeqList.add(new QName(null, string));
					}

					TFlowNode flowNode = (TFlowNode) tFlowElement;
					flowNode.getOutgoings().clear();
					flowNode.getOutgoings().addAll(outgoingSeqList);
				}
			}


			// Incoming refs are rebuilt from this sub-process's sequence flows only, so flows
			// outside it never count.
			Map<String, Set<String>> elementIncomingConnectorsMap = new HashMap<String, Set<String>>();
			List<JAXBElement<? extends TFlowElement>> flowElementList = bpmnSubProcess.getFlowElements();

			for (JAXBElement<? extends TFlowElement> jaxbElement : flowElementList) {
				TFlowElement tElement = jaxbElement.getValue();
				if (tElement instanceof TSequenceFlow) {
					TSequenceFlow seq = (TSequenceFlow) tElement;
					Object target = seq.getTargetRef();
					if (target != null && target instanceof TFlowNode) {
						String id = ((TFlowNode) target).getId();
						Set<String> elementsSet = elementIncomingConnectorsMap.get(id);
						if (elementsSet == null) {
							elementsSet = new HashSet<String>();
							elementIncomingConnectorsMap.put(id, elementsSet);
						}
						elementsSet.add(seq.getId());
					}
				}
			}

			for (FlowStep flowStep : flowSteps) {
				TFlowElement tFlowElement = JAXBUtil.getTFlowElementById(bpmnSubProcess,  flowStep.getId());
				Set<String> flowSequenceIds = elementIncomingConnectorsMap.get(flowStep.getId());


				if (flowSequenceIds != null && !flowSequenceIds.isEmpty() && tFlowElement instanceof TFlowNode) {
					List<QName> incomingSeqList = new ArrayList<QName>();
					for (String string : flowSequenceIds) {
						incomingSeqList.add(new QName(null, string));
					}

					TFlowNode flowNode = (TFlowNode) tFlowElement;
					flowNode.getIncomings().clear();
					flowNode.getIncomings().addAll(incomingSeqList);
				}
			}

			//FIXME put a condition to see if this needed or not
			//handle gateway flow elements.
			for (FlowStep flowStep : gatewayElements) {
				// Gateways inside the sub-process are written a second time, as at process level.
				TFlowElement tFlowElement = JAXBUtil.getTFlowElementById(bpmnSubProcess,  flowStep.getId());
				handleFlowElementPersistence(tFlowElement,flowStep,iflowBPMNModel,integrationFlow);
			}
			for (FlowStep flowStep : multicastElements) {
				TFlowElement tFlowElement = JAXBUtil.getTFlowElementById(bpmnSubProcess,  flowStep.getId());
				handleFlowElementPersistence(tFlowElement,flowStep,iflowBPMNModel,integrationFlow);
			}
		}else{
			LOG.error("Failed to get or create TProcess for process");
		}
	}
	  
	/**
	 * For each output sequence id that has a target step, an existing TSequenceFlow is kept only
	 * if its source id equals the step id and its target id equals the target step's id; otherwise
	 * it is rebuilt. Example: Task_1 leads by SF_1 to Task_2, but the stored SF_1 runs from Task_1
	 * to Task_3, so SF_1 is replaced by a flow from Task_1 to Task_2.
	 */
	private static void handlePersistenceForSequenceFlows(TProcess tProcess,
			List<FlowStep> flowStepList) {
		for (FlowStep flowStep : flowStepList) {
			List<String> seqList = flowStep.getOutputSequenceIDList();
			for (String sequenceId : seqList) {
				// Output ids without a target step are skipped, which leaves any stored flow with
				// that id as it is.
				if(flowStep.getTargetForSequenceId(sequenceId) !=null){
					String targetFlowId = flowStep.getTargetForSequenceId(sequenceId).getId();
					TFlowElement element = JAXBUtil.getTFlowElementById(tProcess, sequenceId);
					// check if sequence exist or not.
					if (element != null) {
						//check if seq flow is valid or not.
						if(element instanceof TSequenceFlow){
							TSequenceFlow seqFlow = (TSequenceFlow)element;
							Object srcRef = seqFlow.getSourceRef();
							Object targetRef = seqFlow.getTargetRef();
							if(srcRef !=null && targetRef !=null && 
									srcRef instanceof TFlowElement && 
									targetRef instanceof TFlowElement &&
									((TFlowElement) srcRef).getId().equals(flowStep.getId()) && 
									((TFlowElement) targetRef).getId().equals(targetFlowId)){
								//valid sequence flow don't clean up and proceed
								continue;
							}
							//invalid sequence flow: removed here and written anew below.
							tProcess.getFlowElements().removeIf(item -> item.getValue() == seqFlow);
							// Matching is by identity of the wrapped value, not by equals. Setting
							// element to null is what sends control into the creation branch
							// below.
							element = null;
						}
					}
					// An id held by an element that is not a TSequenceFlow leaves element
					// non-null, so no flow is created for it.
					if (element == null) {
						TSequenceFlow sequenceFlow = new TSequenceFlow();
						sequenceFlow.setId(sequenceId);


						// Both ends are resolved to the actual elements in this process. If either
						// is missing, an error is logged and no flow is added, so nodes must be
						// written before this method runs.
						TFlowElement tElement = JAXBUtil.getTFlowElementById(tProcess,flowStep.getId());

						if (tElement != null) {
							sequenceFlow.setSourceRef(tElement);

							FlowStep targetFlowStep = flowStep
									.getTargetForSequenceId(sequenceId);
							if (targetFlowStep != null) {
								tElement = JAXBUtil.getTFlowElementById(tProcess,targetFlowStep.getId());
								if (tElement != null) {
									sequenceFlow.setTargetRef(tElement);
									JAXBElement<? extends TFlowElement> tFlowElement = 
											new ObjectFactory().createSequenceFlow(sequenceFlow);
									tProcess.
									getFlowElements().
									add(tFlowElement);
								} else {
									LOG.error("Element with id" + flowStep.getId() + "not found");
								}
							}
						} else {
							LOG.error("Element with id" + flowStep.getId()
							+ "not found");
						}
					}
				}
			}
		}
	}
	  
	/**
	 * Same rules as the TProcess overload, applied to the flow elements of a TSubProcess.
	 */
	private static void handlePersistenceForSequenceFlows(TSubProcess tSubProcess,
			List<FlowStep> flowStepList) {
		for (FlowStep flowStep : flowStepList) {
			List<String> seqList = flowStep.getOutputSequenceIDList();
			for (String sequenceId : seqList) {
				if(flowStep.getTargetForSequenceId(sequenceId) !=null){
					String targetFlowId = flowStep.getTargetForSequenceId(sequenceId).getId();
					TFlowElement element = JAXBUtil.getTFlowElementById(tSubProcess, sequenceId);
					// check if sequence exist or not.
					
					if (element != null) {
						//check if seq flow is valid or not.
						if(element instanceof TSequenceFlow){
							TSequenceFlow seqFlow = (TSequenceFlow)element;
							Object srcRef = seqFlow.getSourceRef();
							Object targetRef = seqFlow.getTargetRef();
							if(srcRef !=null && targetRef !=null && 
									srcRef instanceof TFlowElement && 
									targetRef instanceof TFlowElement &&
									((TFlowElement) srcRef).getId().equals(flowStep.getId()) && 
									((TFlowElement) targetRef).getId().equals(targetFlowId)){
								//valid sequence flow don't clean up and proceed
								continue;
							}
							//invalid sequence flow: removed here and written anew below.
							tSubProcess.getFlowElements().removeIf(item -> item.getValue() == seqFlow);
							element = null;
						}
					}
					if (element == null) {
						TSequenceFlow sequenceFlow = new TSequenceFlow();
						sequenceFlow.setId(sequenceId);


						TFlowElement tElement = JAXBUtil.getTFlowElementById(tSubProcess,flowStep.getId());

						if (tElement != null) {
							sequenceFlow.setSourceRef(tElement);

							FlowStep targetFlowStep = flowStep
									.getTargetForSequenceId(sequenceId);
							if (targetFlowStep != null) {
								tElement = JAXBUtil.getTFlowElementById(tSubProcess,targetFlowStep.getId());
								if (tElement != null) {
									sequenceFlow.setTargetRef(tElement);
									JAXBElement<? extends TFlowElement> tFlowElement = 
											new ObjectFactory().createSequenceFlow(sequenceFlow);
									tSubProcess.
									getFlowElements().
									add(tFlowElement);
								} else {
									LOG.error("Element with id" + flowStep.getId() + "not found");
								}
							}
						} else {
							LOG.error("Element with id" + flowStep.getId()
							+ "not found");
						}
					}
				}
			}
		}
	}
	  
	  /**
	   * Creates the TProcess and links the process's collaboration participant to it by processRef:
	   * the one already written for the flow's process participant, else a new one
	   * ("Participant_" + process ID); the participant is marked as IntegrationProcess so that it
	   * is recognised as a process participant.
	   */
	  private static TProcess createTProcess(Definitions iflowBPMNModel,IntegrationProcess integrationProcess) {
		// The flow's participant for this process is looked up first, so a participant already
		// written by handlePersistenceForParticipants receives the processRef instead of a second
		// participant being added.
		Participant processParticipant = integrationProcess.getIntegrationFlow().getParticipantForProcess(integrationProcess);
		org.omg.spec.bpmn._20100524.model.Participant newBPMNParticipant = processParticipant == null ? null : JAXBUtil.getBPMNParicipantForIFlowParticipant(processParticipant.getId(), iflowBPMNModel);
		if (newBPMNParticipant == null) {
			newBPMNParticipant=new org.omg.spec.bpmn._20100524.model.Participant();
			newBPMNParticipant.setId("Participant_"+integrationProcess.getId());
			JAXBUtil.getTCollaboration(iflowBPMNModel).getParticipants().add(newBPMNParticipant);
		}
		//set name
		newBPMNParticipant.setName(integrationProcess.getName());

		TProcess newProcess=new TProcess();
		newProcess.setId(integrationProcess.getId());
		newProcess.setName(integrationProcess.getName());
		ObjectFactory factory = new ObjectFactory();
		// Wrapped through ObjectFactory so the TProcess is stored as a process root element of the
		// Definitions.
		JAXBElement<TProcess> element = factory.createProcess(newProcess);
		iflowBPMNModel.getRootElements().
		add(element);

		// The processRef has an empty namespace and the process id, which is also the id the new
		// TProcess carries.
		newBPMNParticipant.setProcessRef(new QName("", integrationProcess.getId()));
		newBPMNParticipant.getOtherAttributes().put(new QName(null,"ifl:type"),"IntegrationProcess");
		return newProcess;
	}
	  
	  private static TSubProcess createTSubProcess(Definitions iflowBPMNModel,IntegrationProcess integrationProcess, SubProcess subProcess) {
		TSubProcess newSubProcess=new TSubProcess();
		newSubProcess.setId(subProcess.getId());
		newSubProcess.setName(subProcess.getName());
		ObjectFactory factory = new ObjectFactory();
		JAXBElement<TSubProcess> element = factory.createSubProcess(newSubProcess);

		// The TProcess for the process must already exist, as handlePersistencForProcessInternal
		// ensures before any sub-process is written. The new element carries no participant link.
		TProcess process = JAXBUtil.getBPMNProcessForIFlowProcess(integrationProcess.getId(), iflowBPMNModel);

		process.getFlowElements().
		add(element);

		return newSubProcess;
	}
	  
	  
	  
	/**
	 * Writes each flow participant into the collaboration, then removes BPMN participants the flow
	 * no longer has. Runs before the process pass, so createTProcess can find a participant
	 * created here and link it.
	 */
	private static void handlePersistenceForParticipants(
			IntegrationFlow integrationFlow, Definitions iflowBPMNModel) throws InvalidIFlowContentException {
		List<Participant> allParticipants = integrationFlow.getAllParticipants();
		for (Participant participant : allParticipants) {
			org.omg.spec.bpmn._20100524.model.Participant bpmnParticipant = JAXBUtil.getBPMNParicipantForIFlowParticipant(participant.getId(),iflowBPMNModel);
			String participantType = participant.getProperty("ifl:type");
		
			// An existing participant is handed to its handler, and its type attribute is not
			// rewritten by this method.
			if (bpmnParticipant != null) {
				PersistenceHandlerFactory.getPersistanceHandlerForBPMNElement(bpmnParticipant.getClass()).handlePersistence(
						participant, bpmnParticipant, integrationFlow, iflowBPMNModel);
			} else {
				// A new participant is added to the collaboration before its handler runs, and is
				// then given its type attribute.
				bpmnParticipant=new org.omg.spec.bpmn._20100524.model.Participant();
				bpmnParticipant.setId(participant.getId());
				JAXBUtil.getTCollaboration(iflowBPMNModel).getParticipants().add(bpmnParticipant);

				PersistenceHandlerFactory.getPersistanceHandlerForBPMNElement(bpmnParticipant.getClass()).handlePersistence(
						participant, bpmnParticipant, integrationFlow, iflowBPMNModel);

				if (participantType != null) {
					if ("EndpointSender".equals(participantType)) {
						bpmnParticipant.getOtherAttributes().put(new QName(null, "ifl:type"), "EndpointSender");
					} else if ("EndpointReciever".equals(participantType)
							|| "EndpointRecevier".equals(participantType)) {
						// Both receiver spellings are stored as EndpointRecevier, the value
						// getParticipantList reads back.
						bpmnParticipant.getOtherAttributes().put(new QName(null, "ifl:type"), "EndpointRecevier");
					} else if ("IntegrationProcess".equals(participantType)) {
						bpmnParticipant.getOtherAttributes().put(new QName(null, "ifl:type"), "IntegrationProcess");
					} else {
						// An unknown type aborts the whole update with
						// InvalidIFlowContentException. By then the new participant is already in
						// the collaboration, and the process, channel and diagram passes do not
						// run.
						throw new InvalidIFlowContentException("Participant Type is invalid for system "+participant.getName());
					}

				}else{
					// A participant without a type is kept, but no type attribute is written for
					// it here.
					LOG.error("ProcessType is not present for "+participant.getId());
				}
			}
		}
		//check removed participants
		if(iflowBPMNModel != null){
			List<org.omg.spec.bpmn._20100524.model.Participant> tParticipantList = 
				JAXBUtil.getTCollaboration(iflowBPMNModel).getParticipants();
			List<org.omg.spec.bpmn._20100524.model.Participant> elementsToRemove = 
				new ArrayList<org.omg.spec.bpmn._20100524.model.Participant>();
			for(org.omg.spec.bpmn._20100524.model.Participant tParticipant : tParticipantList){
				// Only participants without a processRef can be removed, so a process participant
				// stays even when its id is absent from the flow. Example: a flow with only
				// Sender_1 against stored Sender_1, Receiver_1 and one process participant removes
				// just Receiver_1.
				if(tParticipant != null && tParticipant.getProcessRef() == null){
					Participant participant = integrationFlow.getParticipant(tParticipant.getId());
					if(participant == null){
						elementsToRemove.add(tParticipant);
					}
				}
			}
			if(!elementsToRemove.isEmpty()){
				JAXBUtil.getTCollaboration(iflowBPMNModel).getParticipants().removeAll(elementsToRemove);
			}
		}
	}

	/**
	 * Picks the handler for one BPMN flow element. Call activities and parallel gateways first try
	 * a handler chosen by their versionless CMD URI and componentVersion, and fall back to the
	 * class-based handler when none is found. A sequence flow whose source is an exclusive or
	 * parallel gateway gets no handler here; every other element uses the handler registered for
	 * its JAXB class.
	 */
	private static void handleFlowElementPersistence(TFlowElement tFlowElement,BaseElement flowStep, Definitions iflowBPMNModel,IntegrationFlow integrationFlow) throws InvalidIFlowContentException {
		if (tFlowElement instanceof TCallActivity) {
			// properties must be non-null here, since componentVersion is read from it directly.
			Map<String, String> properties = flowStep.getProperties();
			String cmdVariantUriWithOutVersion = getCMDVariantUriWithOutVersionForFlowStep(properties);
			PersistenceHandler persistenceHandler = PersistenceHandlerFactory.getPersistenceHandler(cmdVariantUriWithOutVersion, properties.get("componentVersion"));
			if (persistenceHandler != null) {
				persistenceHandler.handlePersistence(flowStep, tFlowElement,integrationFlow,iflowBPMNModel);
				return;
			}
		} else if (tFlowElement instanceof TParallelGateway) {
			Map<String, String> properties = flowStep.getProperties();
			String cmdVariantUriWithOutVersion = getCMDVariantUriWithOutVersionForFlowStep(properties);
			PersistenceHandler persistenceHandler = PersistenceHandlerFactory.getPersistenceHandler(cmdVariantUriWithOutVersion, properties.get("componentVersion"));
			if (persistenceHandler != null) {
				persistenceHandler.handlePersistence(flowStep, tFlowElement,integrationFlow,iflowBPMNModel);
				return;
			}
		} else if (tFlowElement instanceof TSequenceFlow) {
			TSequenceFlow seqFlow = (TSequenceFlow) tFlowElement;
			Object flowElement = seqFlow.getSourceRef();
			if (flowElement != null
					&& (flowElement instanceof TExclusiveGateway || flowElement instanceof TParallelGateway)) {
				return;
			}
		}
		// Reached for all other elements, and whenever no CMD-specific handler was found.
		PersistenceHandlerFactory.getPersistanceHandlerForBPMNElement(tFlowElement.getClass()).handlePersistence(
				flowStep, tFlowElement, integrationFlow,iflowBPMNModel);

	}

}
