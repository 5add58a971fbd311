/*
 * Converts an iflow Diagram into the JAXB BPMNDiagram tree that goes into the BPMN model, and
 * appends it to a list the caller supplies. Only the diagram variant of handlePersistence does any
 * work: it calls getBPMNDiagram, which builds the plane with one wrapped BPMNShape per shape and
 * one wrapped BPMNEdge per edge. For each edge, getWayPoints turns the bend points into DI points.
 * The base-element persistence method is empty and every property-reading method returns null, so
 * this handler adds nothing when properties are read back.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;
import com.sap.it.ifl.api.Diagram;
import com.sap.it.ifl.api.Edge;
import com.sap.it.ifl.api.IntegrationFlow;
import com.sap.it.ifl.api.InvalidIFlowContentException;
import com.sap.it.ifl.api.Shape;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.omg.spec.bpmn._20100524.di.BPMNDiagram;
import org.omg.spec.bpmn._20100524.di.BPMNEdge;
import org.omg.spec.bpmn._20100524.di.BPMNPlane;
import org.omg.spec.bpmn._20100524.di.BPMNShape;
import org.omg.spec.bpmn._20100524.model.Definitions;
import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TCollaboration;
import org.omg.spec.bpmn._20100524.model.TProcess;
import org.omg.spec.bpmn._20100524.model.TSubProcess;
import org.omg.spec.dd._20100524.dc.Bounds;
import org.omg.spec.dd._20100524.dc.Point;
import org.omg.spec.dd._20100524.di.DiagramElement;

public class BPMNDiagramPersistenceHandler implements PersistenceHandler {

	// Base elements are not handled by the diagram persistence handler.
	@Override
	public void handlePersistence(BaseElement baseElement,
			TBaseElement tBaseElement, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {
	}

	@Override
	public void handlePersistence(Diagram diagram,
			List<BPMNDiagram> bpmnDiagrams, IntegrationFlow iflow,
			Definitions iflowBPMNModel) throws InvalidIFlowContentException {
		// The caller owns the list and it is changed in place; each call appends one diagram, so
		// calling this twice for the same diagram adds it twice.
		bpmnDiagrams.add(getBPMNDiagram( diagram)); 

	}
	
	/**
	 * Creates a BPMNDiagram jaxb object out of the Diagram object.
	 * The plane with its shapes and edges is only added if the diagram has a plane.
	 * 
	 * @param diagram
	 * @return
	 */
	public BPMNDiagram getBPMNDiagram(Diagram diagram) {
		
		BPMNDiagram bpmniagram= new BPMNDiagram();
		bpmniagram.setId(diagram.getId());
		bpmniagram.setName(diagram.getName());
		
		// Shapes are collected before edges, so in the finished plane all shapes come before all
		// edges, each group in the order of its source list.
		List<JAXBElement<? extends DiagramElement>> diagramList = new ArrayList<JAXBElement<? extends DiagramElement>>();
		
		// Without a plane, the returned diagram carries only id and name, and no BPMNPlane is set.
		if(null != diagram.getPlane()) {
 
		BPMNPlane bpmnPlane = new BPMNPlane();
		bpmnPlane.setId(diagram.getPlane().getId());
		// A null namespace URI gives QName an empty namespace, so the referenced element id is
		// stored as a bare local part.
		QName qname = new QName(null, diagram.getPlane().getBpmnElement());
	    bpmnPlane.setBpmnElement(qname);
		
		for(Shape shape: diagram.getPlane().getBpmnShapeList()) {

		
			BPMNShape bpmnShape = new BPMNShape();
	    	QName shapeQname = new QName(null, shape.getBpmnElement());
	    	bpmnShape.setBpmnElement(shapeQname);
	    	bpmnShape.setId(shape.getId());
	
	    	Bounds bounds = new Bounds();
	    	bounds.setHeight(Double.valueOf(shape.getHeight()));
	    	bounds.setWidth(Double.valueOf(shape.getWidth()));
	       	bounds.setX(Double.valueOf(shape.getxCoordinate()));
	    	bounds.setY(Double.valueOf(shape.getyCoordinate()));
	    	bpmnShape.setBounds(bounds);
	    	
	    	// The prefix is part of the local name here; no namespace URI is attached to the
	    	// wrapper name.
	    	QName shapeWrapperQname = new QName(null, "bpmndi:BPMNShape");
	    	// The plane's element list holds JAXBElement wrappers, and the wrapper gives the
	    	// element name for marshalling; a null scope makes JAXBElement use its global scope.
	    	JAXBElement<? extends DiagramElement> element = new JAXBElement<BPMNShape>(shapeWrapperQname, BPMNShape.class, null,bpmnShape);

	    	diagramList.add(element);
		}
		
		for(Edge edge: diagram.getPlane().getBpmnEdgeList()) {
			String source = edge.getSourceElement();
    		String target = edge.getTargetElement();
		
			BPMNEdge bpmnEdge = new BPMNEdge();
	    	bpmnEdge.setSourceElement(new QName(null, source));
	    	bpmnEdge.setTargetElement(new QName(null, target));	    	
		
			List<Edge.EdgeBendPoint> edgePointsList = edge.getEdgePointList();
    		// getWayPoints never returns null, so an edge without bend points gets an empty
    		// waypoint list rather than a failure.
    		List<Point> wayPointsList = getWayPoints(edgePointsList);
    		bpmnEdge.getWaypoints().clear();
    		bpmnEdge.getWaypoints().addAll(wayPointsList);
		
			// edgeQname first holds the referenced element and is then reused for the wrapper
			// name, so the bpmnElement must be set before that reassignment.
			QName edgeQname = new QName(null, edge.getBpmnElement());
    		bpmnEdge.setBpmnElement(edgeQname);	
    		bpmnEdge.setId(edge.getId());
		
			edgeQname = new QName(null, "bpmndi:BPMNEdge");
			JAXBElement<? extends DiagramElement> element = new JAXBElement<BPMNEdge>(edgeQname, BPMNEdge.class, null,bpmnEdge);

			diagramList.add(element);
		}
		
		bpmnPlane.getDiagramElements().clear();
		bpmnPlane.getDiagramElements().addAll(diagramList);
		bpmniagram.setBPMNPlane(bpmnPlane);

		}
		return bpmniagram;
	}

	/**
	 * Returns an empty list for null or empty input. Each coordinate is parsed with
	 * Double.parseDouble, so a non-numeric coordinate throws NumberFormatException and a null one
	 * throws NullPointerException; for example, a bend point ("100", "40.5") becomes a Point with
	 * x=100.0 and y=40.5, and its type is copied into xsiType.
	 */
	private LinkedList<Point> getWayPoints(List<Edge.EdgeBendPoint> edgePoints) {
		LinkedList<Point> pointsList = new LinkedList<Point>();
		if(null != edgePoints && !edgePoints.isEmpty()) {
			
			for(Edge.EdgeBendPoint edgePoint: edgePoints) {
				Point point = new Point();
				point.setXsiType(edgePoint.getType());
				point.setX(Double.parseDouble(edgePoint.getxCoordinate()));
				point.setY(Double.parseDouble(edgePoint.getyCoordinate()));
				pointsList.add(point);
			}
		}
		
		return pointsList;
	}

	@Override
	public Map<String, String> getPropertiesForBaseElement(
			TBaseElement tbaseElement, TProcess tProcess) {
		// Returns null rather than an empty map, so callers that use this handler must handle a
		// null result.
		return null;
	}

	@Override
	public Map<String, String> getPropertiesForBaseElement(
			TBaseElement tbaseElement, TSubProcess tProcess) {
		return null;
	}

	@Override
	public Map<String, String> getPropertiesForBaseElement(
			TBaseElement tbaseElement, TCollaboration tCollaboratio) {
		return null;
	}

	@Override
	public Map<String, String> getProperties( Map<String, String> properties) {
		return null;
	}

	
}
