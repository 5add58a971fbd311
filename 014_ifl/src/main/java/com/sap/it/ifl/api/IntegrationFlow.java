/*
 * Models a whole integration flow: its participants, the channels between elements, its processes
 * and collaborations, and the diagrams that draw them. Elements are found by ID, and helper
 * methods find the channel at a given element, the participant that owns a process, and the start
 * points of a process. The add methods build an element from a name and a type ID and return it,
 * while the delete methods return a boolean.
 */
package com.sap.it.ifl.api;

import java.util.List;

public interface IntegrationFlow extends BaseElement{

	public List<Channel> getAllChannels();

	public List<Participant> getAllParticipants();

	public List<IntegrationProcess> getAllProcesses();

	public List<Collaboration> getAllCollaborations();

	public Channel getChannel(String id);

	public Participant getParticipant(String id);

	public IntegrationProcess getProcess(String id);

	public Participant addParticipant(String name, String participantTypeId) throws IllegalArgumentException;

	public Participant addProcessParticipant(String name, String participantTypeId, IntegrationProcess process) throws IllegalArgumentException;

	/**
	 * Adds the given participant, keeping its own ID.
	 */
	public void addParticipant(Participant participant) throws IllegalArgumentException;

	public boolean deleteParticipant(String id) throws IllegalArgumentException;

	public Channel addChannel(String name, String channelTypeId, String sourceID, String targetID) throws IllegalArgumentException;

	public boolean deleteChannel(String id) throws IllegalArgumentException;

	public IntegrationProcess addProcess(String name, String processTypeId) throws IllegalArgumentException;

	public boolean deleteProcess(String id);
	
	public Collaboration addCollaboration(String name, String collaborationTypeId) throws IllegalArgumentException;	
	
	public boolean deleteCollaboration(String id);

	public String getDescription();

	public void setDescription(String description);
	
	public FlowElement getFlowElementById(String flowElementId);

	/**
	 * Takes the process to search and returns its start points as flow elements, not as flow
	 * steps.
	 */
	public List<FlowElement> getAllStartingPoints(IntegrationProcess subProcess);

	public Channel getChannelForTargetElement(String targetElementId);

	public Channel getChannelForSourceElement(String sourceElementId);

	public Participant getParticipantForProcess(IntegrationProcess subProcess);

	public List<Diagram> getAllDiagrams();
}
