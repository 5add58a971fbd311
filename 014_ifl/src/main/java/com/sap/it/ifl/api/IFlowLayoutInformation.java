/*
 * Carries a flow's layout diagram as a type string plus raw bytes.
 */
package com.sap.it.ifl.api;

public interface IFlowLayoutInformation {	

	public void setLayoutDiagramType(String iflowDiagramType);

	public void setLayoutDiagramStream(byte[] content);

	public String getDiagramType();

	public byte[] getLayoutDiagramStream();	
}
