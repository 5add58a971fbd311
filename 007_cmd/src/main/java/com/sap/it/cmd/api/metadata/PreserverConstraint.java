/*
 * A constraint that states whether the payload is preserved, with a settable condition.
 */
package com.sap.it.cmd.api.metadata;

public interface PreserverConstraint extends Constraint {

	public boolean preservesPayload();

	public void setCondition(Condition condition);	
	
}
