/*
 * Gives a content binding's execution rule as one of two string constants.
 */
package com.sap.it.cmd.api.content.binding;

public interface IContentBindingExecutionRule {
	public static final String BINDING_RULE_ON_NULL = "on_null";
	public static final String BINDING_RULE_ALWAYS = "always";
	
	public String getContentBindingExecutionRule();
}
