/*
 * A flow element that lists its associated channels and gives its integration process.
 */
package com.sap.it.ifl.api;

import java.util.List;

public interface Participant extends FlowElement{

	public List<Channel> getAssociatedChannels();

	public IntegrationProcess getIntegrationProcess();
}
