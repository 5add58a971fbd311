/*
 * Holds the shapes and edges of one diagram, each keyed by the ID of the model element it draws,
 * so adding a second item for the same element replaces the first. Both maps keep insertion order,
 * and the list getters return read-only copies taken at call time, so later changes do not appear
 * in a list already returned. A third map sends process references to participant IDs for shape
 * lookups.
 */
package com.sap.it.ifl.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Plane extends AbstractBpmnElement {
	
	private Map<String, Shape> bpmnElementShapeMap;
	private Map<String, Edge> bpmnElementEdgeMap;
	/**
	 * Read only by getBpmnShape; the remove and clear methods leave it unchanged.
	 */
	private Map<String, String> processRefToParticipantId;
	
	public Plane(String id, String bpmnElement){
		super(id, bpmnElement);
		
		bpmnElementShapeMap = new LinkedHashMap<String, Shape>();
		bpmnElementEdgeMap = new LinkedHashMap<String, Edge>();
		processRefToParticipantId = new LinkedHashMap<String, String>();
	}
	
	public List<Shape> getBpmnShapeList() {
		List<Shape> bpmnShapeList = new ArrayList<Shape>(bpmnElementShapeMap.values());
		return Collections.unmodifiableList(bpmnShapeList);
	}
	
	public void addBpmnShape(Shape bpmnShape) {
		bpmnElementShapeMap.put(bpmnShape.getBpmnElement(), bpmnShape);
	}
	
	public void addProcessRefToParticipantId(String processRef, String participantId) {
		processRefToParticipantId.put(processRef, participantId);
	}
	
	public List<Edge> getBpmnEdgeList() {
		List<Edge> bpmnEdgeList = new ArrayList<Edge>(bpmnElementEdgeMap.values());
		return Collections.unmodifiableList(bpmnEdgeList);
	}
	
	public void addBpmnEdge(Edge bpmnEdge) {
		bpmnElementEdgeMap.put(bpmnEdge.getBpmnElement(), bpmnEdge);
	}
	
	public void removeBpmnEdge(String bpmnElementId){
		bpmnElementEdgeMap.remove(bpmnElementId);
	}
	
	public void removeBpmnShape(String bpmnElementId){
		bpmnElementShapeMap.remove(bpmnElementId);
	}
	
	/**
	 * A registered process reference is first turned into its participant ID; for example, after
	 * P1 is mapped to Part1, looking up P1 returns the shape stored under Part1. Edge lookups do
	 * no such redirect.
	 */
	public Shape getBpmnShape(String bpmnElementId) {
		if(processRefToParticipantId.containsKey(bpmnElementId))
			bpmnElementId = processRefToParticipantId.get(bpmnElementId);
		return bpmnElementShapeMap.get(bpmnElementId);
	}
	
	public Edge getBpmnEdge(String bpmnElementId) {
		return bpmnElementEdgeMap.get(bpmnElementId);
	}
	
	public void removeAllBpmnShapes() {
		bpmnElementShapeMap.clear();
	}

	public void removeAllBpmnEdges() {
		bpmnElementEdgeMap.clear();
	}
	
}
