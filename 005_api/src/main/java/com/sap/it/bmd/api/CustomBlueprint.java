/*
 * Exposes a blueprint's route nodes and processing-tag nodes as lists of W3C DOM nodes.
 */
package com.sap.it.bmd.api;

import java.util.List;

import org.w3c.dom.Node;

public interface CustomBlueprint {

	public List<Node> getRoutes();

	public List<Node> getProcessingTags();

}
