/*
 * Graph node wrapping one flow element, with its incoming and outgoing edges, a boolean visit mark
 * used by traversals such as cycle detection, a separate integer mark state, and a property map.
 * equals and hashCode depend only on the element id, so marks, edges and properties do not change
 * a vertex's identity.
 */
package com.sap.it.ifl.util.graph;

import com.sap.it.ifl.api.FlowElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Vertex {
	private List<Edge> incomingEdges, outgoingEdges;
	@SuppressWarnings("unused")
	private boolean mark;
	private int markState;
	private FlowElement flowStep;
	private Type type;
	public int	inDegree	= 0;
	private Map<String, Object> properties;
	public enum Type {JOIN, ENDEVENT, MULTICAST, ROUTER, UNKNOWN}

	public Vertex(FlowElement flowStep) {
		this.flowStep = flowStep;
		incomingEdges = new ArrayList<Edge>();
		outgoingEdges = new ArrayList<Edge>();
		properties = new HashMap<String, Object>();
	}
	
	public Type getType() {
		return this.type;
	}

	public Edge getEdge(Vertex toVertex) {
		for(Edge edge : outgoingEdges) {
			// Matches by reference, not by equals, so it finds an edge only to this exact vertex
			// instance.
			if(edge.getToVertex() == toVertex){
				return edge;
			}
		}
		return null;
	}

	public boolean addEdge(Edge edge) {
		// The from side is checked first, so a self-loop edge is stored only as outgoing.
		if ( edge.getFromVertex() == this ) {
			outgoingEdges.add(edge);
		} else if ( edge.getToVertex() == this ){
			incomingEdges.add(edge);
		}else{
			return false;
		}

		return true;
	}
	
	/**
	 * Unlike addEdge on the graph, this records the edge only in this vertex's list and leaves the
	 * other vertex and the graph's edge list untouched.
	 */
	public void addOutgoingEdge(Vertex toVertex) {
		Edge outEdge = new Edge(this, toVertex);
		this.outgoingEdges.add(outEdge);
	}
	
	public void addIncomingEdge(Vertex fromVertex) {
		Edge incomingEdge = new Edge(fromVertex, this);
		this.incomingEdges.add(incomingEdge);
	}

	public List<Edge> getOutgoingEdges() {
		return outgoingEdges;
	}
	
	public List<Edge> getIngoingEdges() {
		return incomingEdges;
	}
	
	public FlowElement getFlowStep() {
		return flowStep;
	}
	
	public boolean visited() {
		return this.mark;
	}
	
	public void mark() {
		this.mark = true;
	}
	
	/**
	 * markState is independent of the boolean mark that visited reads.
	 */
	public void setMarkState(int state) {
		this.markState = state;		
	}
	
	public int getMarkState() {
		return this.markState;
	}
	
	public void visit() {
		this.mark();		
	}

	public void clearMark() {
		this.mark = false;		
	}
	
	@Override
	public String toString() {
		return flowStep.getId();
	}

	public void addProperty(String key, Object value){
		properties.put(key, value);
	}
	
	public Object getProperty(String key){
		return properties.get(key);
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj instanceof Vertex){
			Vertex tgtVertex = (Vertex)obj;
			return flowStep.getId().equals(tgtVertex.getFlowStep().getId());
		}
		else
			return false;
	}

	/**
	 * Hashes the flow element id that equals compares, so the value stays the same as the vertex is
	 * marked or given edges and properties.
	 */
	@Override
	public int hashCode() {
		return (flowStep == null) ? 0 : Objects.hashCode(flowStep.getId());
	}
	
}
