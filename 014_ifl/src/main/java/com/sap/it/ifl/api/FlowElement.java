/*
 * Adds a component version, an alias, an element type, and lists of incoming and outgoing sequence
 * elements to the base element.
 */
package com.sap.it.ifl.api;

import java.util.List;

public interface FlowElement extends BaseElement{

	public String getComponentVersion();

	public String getElementAlias();

	public String getElementType();

	public List<FlowElement> getIncomingSequences();
	public List<FlowElement> getOutgoingSequences();
}
