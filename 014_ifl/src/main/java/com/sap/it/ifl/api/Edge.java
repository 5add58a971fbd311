/*
 * Describes a drawn connection in a diagram: the base class holds its own ID and the ID of the
 * model element it draws, and this class adds source and target IDs and an ordered list of bend
 * points. Bend points keep their coordinates as strings and fall back to a default point type when
 * none is given.
 */
package com.sap.it.ifl.api;

import java.util.LinkedList;
import java.util.List;

public class Edge extends AbstractBpmnElement {
	
	private String targetElement;
	private String sourceElement; 
	/**
	 * Keeps bend points in insertion order; setEdgePointList can replace the list, with null as
	 * well.
	 */
	private LinkedList<EdgeBendPoint> edgePointList;

	public Edge(String id, String bpmnElement, String sourceElement, String targetElement){
		super(id, bpmnElement);
		edgePointList = new LinkedList<Edge.EdgeBendPoint>();
		this.sourceElement = sourceElement;
		this.targetElement = targetElement;
	}
	
	public String getTargetElement() {
		return targetElement;
	}

	public void setTargetElement(String targetElement) {
		this.targetElement = targetElement;
	}

	public String getSourceElement() {
		return sourceElement;
	}

	public void setSourceElement(String sourceElement) {
		this.sourceElement = sourceElement;
	}

	public static class EdgeBendPoint{
		public static final String DEFAULT_BEND_POINT_TYPE = "dc:Point";
		private String type; 
		private String xCoordinate;
		private String yCoordinate;

		public EdgeBendPoint(String type, String xCoordinate, String yCoordinate){

			// A null or empty type becomes the default, so every point made by this constructor
			// has a type; setType can still set any value later.
			if(type == null || type.isEmpty()){
				type = DEFAULT_BEND_POINT_TYPE;
			}

			this.type = type;
			this.xCoordinate = xCoordinate;
			this.yCoordinate = yCoordinate;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getxCoordinate() {
			return xCoordinate;
		}

		public void setxCoordinate(String xCoordinate) {
			this.xCoordinate = xCoordinate;
		}

		public String getyCoordinate() {
			return yCoordinate;
		}

		public void setyCoordinate(String yCoordinate) {
			this.yCoordinate = yCoordinate;
		}
	}

	/**
	 * Returns the live list, so changes the caller makes to it also change this edge.
	 */
	public List<EdgeBendPoint> getEdgePointList() {
		return edgePointList;
	}

	public void setEdgePointList(LinkedList<EdgeBendPoint> edgePointList) {
		this.edgePointList = edgePointList;
	}

	public void addBendPoint(String type, String xCoordinate, String yCoordinate){
		EdgeBendPoint bendPoint = new EdgeBendPoint(type, xCoordinate, yCoordinate);

		// Recreates the list if setEdgePointList left it null, so adding works in that case too.
		if(edgePointList == null){
			edgePointList = new LinkedList<Edge.EdgeBendPoint>();
		}
		edgePointList.add(bendPoint);
	}

	public void clearBendPoint(){
		edgePointList.clear();
	}
	

}
