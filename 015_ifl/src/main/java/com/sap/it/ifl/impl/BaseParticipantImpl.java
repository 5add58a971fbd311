/*
 * Participant with no channel list of its own: it asks its owning integration flow for all
 * channels and keeps those whose source or target id equals its own id. Incoming and outgoing
 * sequences are that same channel set filtered by target or by source. With no owning flow, every
 * query gives an empty list.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.Channel;
import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.IntegrationProcess;
import com.sap.it.ifl.api.Participant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *This is generic implementation of diagram unit - participants in collaboration
 */
public class BaseParticipantImpl extends FlowElementImpl implements Participant {

	/**
	 * Null in the constructor makes every channel query return an empty list.
	 */
	private IntegrationFlowImpl iflow = null;
	
	public BaseParticipantImpl(String id,IntegrationFlowImpl iflowImpl) {
		super(id);
		iflow = iflowImpl;
	}

	/**
	 * Implementation guideline:
	 * If any channel is having this id as source or target.
	 */
	public List<Channel> getAssociatedChannels() {
		
		List<Channel> resultList = new ArrayList<Channel>();
		if(iflow != null){
			List<Channel> channelList = iflow.getAllChannels();
		
			for(Channel channel : channelList){
					// The source id is compared first, so each channel must have a non-null source
					// id, and a non-null target id when the source does not match.
					if(channel.getSourceFlowElementId().equals(this.getId()) || 
							channel.getTargetFlowElementId().equals(this.getId())){
						resultList.add(channel);
					}
			}	
		}
		return resultList;	
	}
	

	@Override
	public List<FlowElement> getIncomingSequences() {
		List<Channel> channels = getAssociatedChannels();
		List<Channel> incomingChannels = new ArrayList<Channel>();
		Iterator<Channel> channelsIter = channels.iterator();
		while(channelsIter.hasNext()){
			Channel channel = channelsIter.next();
			if(channel.getTargetFlowElementId() == null){
				continue;
			}
			if(channel.getTargetFlowElementId().equals(getId()) ){
				incomingChannels.add(channel);
			}
		}
		// The raw cast returns the channel list as the declared element list type without copying.
		return (List)incomingChannels;
	}

	@Override
	public List<FlowElement> getOutgoingSequences() {
		List<Channel> channels = getAssociatedChannels();
		List<Channel> outgoingChannels = new ArrayList<Channel>();
		Iterator<Channel> channelsIter = channels.iterator();
		while(channelsIter.hasNext()){
			Channel channel = channelsIter.next();
			if(channel.getSourceFlowElementId() == null){
				continue;
			}
			if(channel.getSourceFlowElementId().equals(getId()) ){
				outgoingChannels.add(channel);
			}
		}
		return (List)outgoingChannels;

	}

	@Override
	public IntegrationProcess getIntegrationProcess() {
		// A participant reports no integration process.
		return null;
	}
}
