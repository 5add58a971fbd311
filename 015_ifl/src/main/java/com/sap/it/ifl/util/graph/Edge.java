/*
 * Directed edge between two vertices. When added through the graph, the same instance sits in the
 * source's outgoing list and the target's incoming list.
 */
package com.sap.it.ifl.util.graph;

public class Edge {

	private Vertex fromVertex, toVertex;
	@SuppressWarnings("unused")
	private boolean mark;

	public Edge(Vertex fromVertex, Vertex toVertex) {
		this.fromVertex = fromVertex;
		this.toVertex = toVertex;
		this.mark = false;
	}

	public Vertex getFromVertex() {
		return fromVertex;
	}

	public Vertex getToVertex() {
		return toVertex;
	}
	
	public boolean isMark() {
		return mark;
	}
	
	public void clearMark() {
		this.mark = false;
	}	
}
