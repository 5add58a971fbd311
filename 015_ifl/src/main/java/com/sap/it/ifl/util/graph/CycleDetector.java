package com.sap.it.ifl.util.graph;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Depth-first cycle search that marks vertices as visited; the marks stay set after the search.
 */
public class CycleDetector {
	private Vertex elementInLoop = null;
 
	// Function to detect cycle in a directed graph.
	// It returns true if the given
	// directed graph contains a cycle
	// otherwise returns false.
	public boolean isCyclic(GenericIFlowGraph graph) {
		// This array is filled but never read; state lives on the vertices.
		boolean[] visited = new boolean[graph.getAllVertices().size()];
 
		// Initialize the visited[] to false because
		// we haven't visited any vertex yet
		Arrays.fill(visited, false);
 
		// Set to stack the current vertices
		// recursively in function call stack
		Set<Vertex> recStack = new HashSet<>();
 
		for (int i = 0; i < graph.getAllVertices().size(); i++) {
			// Check if there is a loop starting with this vertex
			if (detectCycle(graph.getAllVertices().get(i), visited, recStack)) {
				return true;
			}
		}
 
		return false;
	}
 
	// Function to detect a cycle in a directed graph
	public boolean detectCycle(Vertex vertex, boolean[] visited, Set<Vertex> recursionStack) {
		// If the vertex is not traversed then try to find cycle
		if (!vertex.visited()) {
			// Mark before recursing so a revisit on the current path is seen as a back edge.
			vertex.visit(); 
			recursionStack.add(vertex);
 
			for(Edge edge : vertex.getOutgoingEdges()) {
				Vertex adjVertex = edge.getToVertex();
				// If a child or neighbour is not visited then
				// explore the graph recursively
				if (!adjVertex.visited()) {
					if (detectCycle(adjVertex, visited, recursionStack)) {
						return true;
					}
				}
 
				// If a child is found in the set, then
				// there is a loop
				else if (recursionStack.contains(adjVertex)) {
					// Records the vertex the back edge points to, which is on the loop.
					this.elementInLoop = adjVertex;
					return true;
				}
			}
		}
 
		// Leaving the vertex takes it off the path so later paths that reach it are not counted as
		// loops.
		recursionStack.remove( vertex );
		return false;
	}
	
	public Vertex getElementInLoop() {
		return this.elementInLoop;
	}
}
