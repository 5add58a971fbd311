/*
 * A connection in an integration flow that names its source and target elements by ID and can
 * reach the flow it belongs to.
 */
package com.sap.it.ifl.api;

public interface Channel extends Adaptable, FlowElement {

	public String getSourceFlowElementId();

	public String getTargetFlowElementId();

	public void setSourceFlowElementId(String sourceFlowElementId);

	public void setTargetFlowElementId(String targetFlowElementId);

	public IntegrationFlow getIntegrationFlow();

}
