/*
 * Holds the vertices and edges of a flow graph. addEdge requires both ends to have been added
 * first and registers each new edge with both of its vertices.
 */
package com.sap.it.ifl.util.graph;

import java.util.ArrayList;
import java.util.List;

public class GenericIFlowGraph {
	
	private List<Vertex> verticies;
    private List<Edge> edges;

    public GenericIFlowGraph() {
        verticies = new ArrayList<Vertex>();
        edges = new ArrayList<Edge>();
    }

    public void addVertex(Vertex vertex) {
    	// contains uses Vertex.equals, so a second vertex for an element id already present is not
    	// added.
    	if(!verticies.contains(vertex)) {
    		verticies.add(vertex);
    	}
    }

    public boolean hasVertex(Vertex vertex) {
        return verticies.contains(vertex);
    }

    public boolean addEdge(Vertex fromVertex, Vertex toVertex) throws IllegalArgumentException {
        if ( !verticies.contains(fromVertex) ) {
            throw new IllegalArgumentException("from is not in graph");
        }
        if ( !verticies.contains(toVertex) ) {
            throw new IllegalArgumentException("to is not in graph");
        }
        Edge edge = new Edge(fromVertex, toVertex);
        // A repeat edge between the same two vertices returns false and leaves every list
        // unchanged.
        if ( fromVertex.getEdge(toVertex) != null ) {
            return false;
        }
        fromVertex.addEdge(edge);
        toVertex.addEdge(edge);
        edges.add(edge);
        return true;
    }

	public List<Vertex> getAllVertices() {
		return this.verticies;
	}
}
