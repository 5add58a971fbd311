/*
 * A condition built from a list of nested conditions.
 */
package com.sap.it.cmd.api.metadata;

import java.util.List;

public interface ComplexCondition extends Condition {

	public List<Condition> getConditions();

}
