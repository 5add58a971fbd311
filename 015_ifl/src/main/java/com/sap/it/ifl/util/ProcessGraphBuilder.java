/*
 * Turns an integration process into a directed graph with one vertex per flow element and one edge
 * for each sequence flow leaving a flow step. getProcessFlowGraph walks the steps, and addToGraph
 * looks up or creates vertices through an id map held in fields. For that reason each call resets
 * the map and the graph before building.
 */
package com.sap.it.ifl.util;

import com.sap.it.ifl.api.FlowElement;
import com.sap.it.ifl.api.FlowStep;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.IntegrationProcess;
import com.sap.it.ifl.api.SequenceFlow;
import com.sap.it.ifl.util.graph.GenericIFlowGraph;
import com.sap.it.ifl.util.graph.Vertex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessGraphBuilder
{
	GenericIFlowGraph genericGraph = null;
	IntegrationFlow integrationFlow = null;

	Map<String, Vertex> flowElementIdMap = null;

	public GenericIFlowGraph getProcessFlowGraph(IntegrationProcess integrationProcess)
	{
		this.flowElementIdMap = new HashMap<String, Vertex>();
		this.genericGraph = new GenericIFlowGraph();

		List<FlowStep> flowElements = integrationProcess.getAllFlowSteps();
		for (FlowStep flowElement : flowElements)
		{
			Vertex srcVertex = addToGraph(flowElement);

			List<FlowElement> outgoingSequences = flowElement.getOutgoingSequences();
			// Steps with no outgoing list contribute only their own vertex.
			if (outgoingSequences == null)
			{
				continue;
			}
			for (FlowElement outSequence : outgoingSequences)
			{
				// Outgoing elements that are not sequence flows add no edge.
				if (outSequence instanceof SequenceFlow)
				{
					SequenceFlow sequenceFlow = (SequenceFlow) outSequence;
					FlowElement targetFlowElement = sequenceFlow.getTargetReference();

					if (null != targetFlowElement)
					{
						// A target may be reached before its own step is walked. The id lookup
						// later returns that same vertex, so edges attach to one vertex per id.
						Vertex tgtVertex = addToGraph(targetFlowElement);
						genericGraph.addEdge(srcVertex, tgtVertex);
					}
				}
			}
		}

		return genericGraph;
	}

	private Vertex addToGraph(FlowElement flowElement)
	{
		if(flowElementIdMap.get(flowElement.getId()) != null) {
			return flowElementIdMap.get(flowElement.getId());
		}
		Vertex vertex = new Vertex(flowElement);
		genericGraph.addVertex(vertex);
		flowElementIdMap.put(flowElement.getId(), vertex);

		return vertex;
	}

}
