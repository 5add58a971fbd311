/*
 * A constraint naming a constraint service and a reference type, with lists of input and output
 * parameters.
 */
package com.sap.it.cmd.api.metadata;

import java.util.List;

public interface ReferenceContentConstraint extends Constraint{

	public String getContraintService();
	
	public String getReferenceType();
	
	public List<String> getInputParameters();
	
	public List<String> getOutputParameters();
}
