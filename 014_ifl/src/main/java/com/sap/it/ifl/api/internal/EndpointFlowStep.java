package com.sap.it.ifl.api.internal;

import com.sap.it.ifl.api.Channel;
import com.sap.it.ifl.api.Participant;

/**
 * An endpoint owns one channel link at a time. Use createChannel to make a new link to a
 * participant, setChannel to join an existing one, and clearChannel to detach.
 */
public interface EndpointFlowStep extends AbstractFlowStep {

    /**
     * Connects the Endpoint to an existing channel
     * @param channel
     */
    void setChannel(Channel channel);

    /**
     * Disconnects the Endpoint
     */
    void clearChannel();

    /**
     * @return Channel to which Endpoint is connected
     */
    Channel getChannel();

    /**
     * Create a channel with this endpoint and attached to another participant
     * @param attachedTo participant to which it attached to
     * @return newly created channel with this endpoint and given participant
     */
    Channel createChannel(Participant attachedTo) throws IllegalArgumentException;
}
