/*
 * Holds a layout diagram's type string and raw diagram bytes, filled through setters and read back
 * through getters.
 */
package com.sap.it.ifl.impl;

import com.sap.it.ifl.api.IFlowLayoutInformation;

public class IFlowLayoutInformationImpl implements IFlowLayoutInformation {
	private String diagramType;
	private byte[] diagramStream;
	
	public void setLayoutDiagramType(String diagramType) {
		this.diagramType = diagramType;	
	}
	
	public void setLayoutDiagramStream(byte[] diagramStream) {
		this.diagramStream = diagramStream;
	}
	
	public String getDiagramType() {
		return diagramType;
	}
	
	public byte[] getLayoutDiagramStream() {
		if(diagramStream != null){
			// A copy is returned, so callers cannot change the stored bytes.
			return diagramStream.clone();
		}
		return null;
	}
}
