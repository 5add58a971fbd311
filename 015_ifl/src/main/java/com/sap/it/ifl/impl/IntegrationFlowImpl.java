package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.Channel;
import com.sap.it.ifl.api.Collaboration;
import com.sap.it.ifl.api.Diagram;
import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.IntegrationProcess;
import com.sap.it.ifl.api.Participant;
import com.sap.it.ifl.api.SubProcess;
import com.sap.it.ifl.util.BPMNUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Root of the model, owning channels, participants, processes, collaborations and diagrams in
 * plain lists.
 */
public class IntegrationFlowImpl extends BaseElementImpl implements IntegrationFlow{
	public IntegrationFlowImpl(String id) {
		super(id);
	}
	private List<Channel> channelList=new ArrayList<Channel>();
	private List<Participant> participantList=new ArrayList<Participant>();
	private List<IntegrationProcess> processesList= new ArrayList<IntegrationProcess>();
	private List<Collaboration> collaborationsList= new ArrayList<Collaboration>();
	private List<Diagram> diagramList=new ArrayList<Diagram>();
	private String description;
	
	/**
	 * Get all channels defined in the integration flow
	 * 
	 * @return List of all channels
	 */
	@Override
	public List<Channel> getAllChannels() {
		// Returns the live list; callers that change it change the flow.
		return channelList;
	}
	
	/**
	 * Stores the given list itself; a later null here makes every lookup below throw.
	 */
	public void setAllchannels(List<Channel> channelList){
		this.channelList=channelList;
	}
	
	/**
	 * Get all participants defined in the integration flow
	 * 
	 * @return List of all participants
	 */
	@Override
	public List<Participant> getAllParticipants() {
		return participantList;
	}
	
	public void setAllParticipants(List<Participant> participantList){
		this.participantList=participantList;
	}
	
	
	/**
	 * Get all collaborations defined in the integration flow
	 * 
	 * @return List of all collaborations
	 */
	@Override
	public List<Collaboration> getAllCollaborations() {
		return collaborationsList;
	}
	
	public void setAllCollaborations(List<Collaboration> collaborationList){
		this.collaborationsList=collaborationList;
	}
	
	/**
	 * Get all processes defined in the integration flow
	 * 
	 * @return List of all processes
	 */
	@Override
	public List<IntegrationProcess> getAllProcesses() {
		return processesList;
	}
	
	public void setAllProcesses(List<IntegrationProcess> processesList){
		this.processesList=processesList;
	}

	/**
	 * Get all diagrams defined in the integration flow
	 * 
	 * @return list of all diagrams
	 */
	@Override
	public List<Diagram> getAllDiagrams() {
		return diagramList;
	}
	
	
	public void setAllDiagrams(List<Diagram> diagrams) {
		this.diagramList=diagrams;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description=description;
	}
	
	
	/**
	 * Get an existing channel in integration flow by ID
	 * 
	 * @param channelId ID of the channel 
	 * @return channel having the ID provided
	 */
	@Override
	public Channel getChannel(String channelId) {
		// Linear scan; the first match wins if ids repeat, and a channel with a null id throws.
		for (Channel channel : channelList) {
			if (channel.getId().equals(channelId)) {
				return channel;
			}
		}
		return null;
	}
	

	/**
	 * Get an existing participant in integration flow by ID
	 * 
	 * @param participantId ID of participant
	 * @return participant having the ID provided
	 */
	@Override
	public Participant getParticipant(String participantId) {
		for(Participant participant: participantList)
			if(participant.getId().equals(participantId))
				return participant;
		return null;
	}

	
	/**
	 * Get an existing process in integration flow by ID
	 * 
	 * @param processId ID of process
	 * @return process having the ID provided
	 */
	@Override
	public IntegrationProcess getProcess(String processId) {
		for (IntegrationProcess process : processesList) {
			if (process.getId().equals(processId))
				return process;
		}
		return null;
	}
	
	
	/**
	 * Adds a new participant to the integration flow
	 * 
	 * @param participantName name of the participant
	 * @param participantTypeId type of the participant, kept as its ifl:type
	 */
	public Participant addParticipant(String participantName,String participantTypeId) throws IllegalArgumentException{
		BaseParticipantImpl participant = new BaseParticipantImpl("Participant_"+BPMNUtil.generateUniqueId(), this);
		participant.setName(participantName);
		participant.setElementType(participantTypeId);
		participant.setProperty("ifl:type", participantTypeId);
		participant.setBpmnType("Participant");
		participantList.add(participant);
		return participant;
	}
	

	/**
	 * Deletes an existing participant in the integration flow by ID
	 * 
	 * @param participantId ID of the selected participant
	 */
	public boolean deleteParticipant(String participantId) throws IllegalArgumentException{
		Participant participant = getParticipant(participantId);
		if(participant != null){
			// List removal uses equals, so with duplicates only one entry goes.
			return	participantList.remove(participant);
		}
		return false;
	}

	
	/**
	 * Adds a new channel to the integration flow
	 * 
	 * @param channelName name of the channel
	 * @param channelTypeId type of the channel, kept as its ComponentType
	 * @param srcFlowElementId ID of the source flow element
	 * @param targetFlowElementId ID of the target flow element
	 */
	public Channel addChannel(String channelName, String channelTypeId,String srcFlowElementId, String targetFlowElementId) throws IllegalArgumentException{
		ChannelImpl channel=new ChannelImpl("MessageFlow_"+BPMNUtil.generateUniqueId());
		channel.setName(channelName);
		channel.setElementType(channelTypeId);
		channel.setProperty("ComponentType", channelTypeId);
		channel.setSourceFlowElementId(srcFlowElementId);
		channel.setTargetFlowElementId(targetFlowElementId);
		channel.setBpmnType("MessageFlow");
		channel.setIntegrationFlow(this);
		channelList.add(channel);
		return channel;
	}
	

	/**
	 * Deletes an existing channel in integration flow by ID
	 * @param channelId ID of the channel
	 */
	public boolean deleteChannel(String channelId) throws IllegalArgumentException{
		Channel selectedChannel=null;
		for(Channel channel: channelList) {
			if(channel.getId().equals(channelId)){
				selectedChannel=channel;
				break;
			}
		}
		if(selectedChannel!=null) {
			return channelList.remove(selectedChannel);
		}
		return false;
	}


	/**
	 * Adds a new process to the integration flow
	 * 
	 * @param processName Name of the process
	 * @param processTypeId type of the process
	 */
	public IntegrationProcess addProcess(String processName, String processTypeId) throws IllegalArgumentException {
		IntegrationProcessImpl process=new IntegrationProcessImpl("Process_"+BPMNUtil.generateUniqueId());
		process.setName(processName);
		process.setElementType(processTypeId);
		process.setBpmnType("Process");
		process.setIntegrationFlow(this);
		processesList.add(process);
		return process;
	}

	
	/**
	 * Deletes an existing process in integration flow by ID
	 * @param processId ID of the process
	 */
	public boolean deleteProcess(String processId) {
		IntegrationProcess process =getProcess(processId);
		if(process!=null) {
			return processesList.remove(process);
		}
		return false;
	}
	
	/**
	 * Adds a new collaboration to the integration flow
	 * 
	 * @param collaborationName Name of the collaboration
	 * @param collaborationTypeId type of the collaboration
	 */
	public Collaboration addCollaboration(String collaborationName, String collaborationTypeId) throws IllegalArgumentException{
		CollaborationImpl collaborationImpl=new CollaborationImpl("Collaboration_"+BPMNUtil.generateUniqueId());
		collaborationImpl.setName(collaborationName);
		collaborationImpl.setElementType(collaborationTypeId);
		collaborationImpl.setBpmnType("Collaboration");
		collaborationsList.add(collaborationImpl);
		return collaborationImpl;
	}

	/**
	 * Deleting collaborations is not supported; always returns false
	 * @param collaborationId ID of the collaboration
	 */
	public boolean deleteCollaboration(String collaborationId) {
		return false;
	}
	
	/**
	 * Get flow element by element Id, searching all processes and their sub-processes
	 * 
	 * @param elementId flow element ID
	 */
	@Override
	public FlowElement getFlowElementById(String elementId){
		List<IntegrationProcess> processes = getAllProcesses();
		
		Iterator<IntegrationProcess> processesIter = processes.iterator();
		
		while(processesIter.hasNext()) {
			
			IntegrationProcess integrationProcess = processesIter.next();
			
			FlowElement flowElement = integrationProcess.getFlowElement(elementId);
			if(null != flowElement)
				return flowElement;
			
			List<SubProcess> subProcesss = integrationProcess.getAllSubProcesses();
			
			Iterator<SubProcess> subProcessIter = subProcesss.iterator();
			
			while(subProcessIter.hasNext()) {
				
				SubProcess subProcess = subProcessIter.next();
				
				flowElement = subProcess.getFlowElement(elementId);
				
				if(null != flowElement)
					return flowElement;
			}
			
		}
		return null;
	}
	
	/**
	 * Get channel by source element Id
	 * 
	 * @param sourceElementId source element ID
	 */
	@Override
	public Channel getChannelForSourceElement(String sourceElementId) {
		
		if(null == sourceElementId) {
			return null;
		}
		
		List<Channel> channels = getAllChannels() ;
		
		Iterator<Channel> channelsIter = channels.iterator();
		
		while(channelsIter.hasNext()) {
			Channel channel = channelsIter.next();
			if(sourceElementId.equals(channel.getSourceFlowElementId())) {
				return channel;
			}
			
		}
		return null;
	}
	
	/**
	 * Get channel by target element Id
	 * 
	 * @param targetElementId target element ID
	 */
	@Override
	public Channel getChannelForTargetElement(String targetElementId) {
		
		if(null == targetElementId) {
			return null;
		}
		
		List<Channel> channels = getAllChannels() ;
		
		Iterator<Channel> channelsIter = channels.iterator();
		
		while(channelsIter.hasNext()) {
			Channel channel = channelsIter.next();
			if(targetElementId.equals(channel.getTargetFlowElementId())) {
				return channel;
			}
		}
		return null;
	}
	
	/**
	 * For each start step with no incoming sequence flow: with no channel ending at it, the step
	 * itself is a starting point; otherwise the channel's source participant is used, and the step
	 * is dropped if that participant is not found.
	 */
	public List<FlowElement> getAllStartingPoints(IntegrationProcess integrationProcess){
		List<FlowElement> startingPoints= new ArrayList<FlowElement>();
		List<FlowStep> flowSteps = integrationProcess.getAllFlowSteps();
		Iterator<FlowStep> flowsStepsIter = flowSteps.iterator();
		
		while(flowsStepsIter.hasNext()) {
			FlowStep flowStep =	flowsStepsIter.next();
			
			if(flowStep.isStartStep()) {
				Channel channel = getChannelForTargetElement(flowStep.getId());
				if(null == channel) {
					startingPoints.add(flowStep);
				}else {
					String participantId = channel.getSourceFlowElementId();
					Participant participant = integrationProcess.getIntegrationFlow().getParticipant(participantId);
					if(null != participant) {
						//Participants are stored in the same list as flow elements
						((List) startingPoints).add(participant);
					}
				}
			}
		}
		return startingPoints ;
	}

	/**
	 * Only ProcessParticipant entries are considered; matching is by process id, and the first
	 * match is returned.
	 */
	public Participant getParticipantForProcess(IntegrationProcess integrationProcess) {
		if(integrationProcess == null){
			return null;
		}
		List<Participant> participants = getAllParticipants();
		for (Participant participant : participants) {
			if(participant instanceof ProcessParticipant){
				if(participant.getIntegrationProcess() != null && participant.getIntegrationProcess().getId() != null 
						&& participant.getIntegrationProcess().getId().equals(integrationProcess.getId())){
					return participant;
				}
			}
		}
		return null;
	}
	
	/**
	 * Appends without checking for null or duplicate ids.
	 */
	public void addParticipant(Participant participant)throws IllegalArgumentException{
		participantList.add(participant);
	}
	
	public Participant addProcessParticipant(String participantName,String participantTypeId, IntegrationProcess process) throws IllegalArgumentException {
		ProcessParticipant participant = new ProcessParticipant("Participant_"+BPMNUtil.generateUniqueId(), this);
		participant.setName(participantName);
		participant.setElementType(participantTypeId);
		participant.setBpmnType("Participant");
		participant.setIntegrationProcess(process);
		addParticipant(participant);
		return participant;
	}
}
