/*
 * Base of all conditions; ConditionType tells basic conditions from and, or and not combinations.
 */
package com.sap.it.cmd.api.metadata;

public interface Condition {

	public static enum ConditionType{
		BasicCondition,
		AndCondition,
		OrCondition,
		NotCondition;
	}

	public ConditionType getConditionType();
}
