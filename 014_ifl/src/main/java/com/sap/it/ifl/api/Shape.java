/*
 * Holds the size and position of one drawn element exactly as the strings given, with no parsing
 * or checks; all four stay null until setCoordinate sets them together.
 */
package com.sap.it.ifl.api;

/**
 * A diagram shape: the bounds of one drawn element, kept as strings.
 */
public class Shape extends AbstractBpmnElement {

	private String height;
	private String width;
	private String xCoordinate;
	private String yCoordinate;

	public Shape(String id, String bpmnElement) {
		super(id, bpmnElement);
	}

	/**
	 * Arguments come height first and the x and y coordinates last.
	 */
	public void setCoordinate(String height, String width, String xCoordinate, String yCoordinate) {
		this.height = height;
		this.width = width;
		this.xCoordinate = xCoordinate;
		this.yCoordinate = yCoordinate;
	}

	public String getHeight() {
		return height;
	}

	public String getWidth() {
		return width;
	}

	public String getxCoordinate() {
		return xCoordinate;
	}

	public String getyCoordinate() {
		return yCoordinate;
	}
}
