/*
 * Reads a flow model or its layout from a stream, writes a changed model or layout into a given
 * stream and returns the result, or creates a new flow; content problems surface as
 * InvalidIFlowContentException.
 */
package com.sap.it.ifl.api;

import java.io.InputStream;

public interface IntegrationFlowFactory {
	public IntegrationFlow getIntegrationFlow(InputStream stream) throws InvalidIFlowContentException;

	public IFlowLayoutInformation getIFlowLayoutInformation(InputStream stream) throws InvalidIFlowContentException;
	
	public InputStream updateIntegrationFlow(InputStream project, IntegrationFlow iflow) throws InvalidIFlowContentException;
	
	public InputStream updateIntegrationFlowLayoutInformation(InputStream stream, IFlowLayoutInformation layout) throws InvalidIFlowContentException;

	public IntegrationFlow createIntegrationFlow();

}
