/*
 * Pairs a condition with one of the three kinds listed in ConstraintType.
 */
package com.sap.it.cmd.api.metadata;

public interface Constraint {	
	public Condition getCondition();	
	public ConstraintType getConstraintType();
	
	public enum ConstraintType{
		ContentConstraint,
		ReferenceContentConstraint,
		PreserverConstraint;
	}
}
