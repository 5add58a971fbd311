/*
 * A leaf condition that pairs one attribute key with a list of values.
 */
package com.sap.it.cmd.api.metadata;

import java.util.List;

public interface BasicCondition extends Condition {

	public String getAttributeKey();
	
	public List<String> getValues();
	
}
