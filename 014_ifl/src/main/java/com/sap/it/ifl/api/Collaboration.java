/*
 * A flow element kind that adds no members of its own.
 */
package com.sap.it.ifl.api;

public interface Collaboration extends FlowElement {	
	
}
