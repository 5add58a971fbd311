package com.sap.it.ifl.api.internal;

import com.sap.it.ifl.api.Channel;

/**
 * Unlike an endpoint, an external call here can only be pointed at an existing channel. It has no
 * clear or create operation.
 */
public interface ExternalCallFlowStep extends AbstractFlowStep {

    /**
     * Connects the external call to an existing channel
     * @param channel
     */
    public void setChannel(final Channel channel);

    /**
     * @return Channel to which the external call is connected
     */
    public Channel getChannel();
}
