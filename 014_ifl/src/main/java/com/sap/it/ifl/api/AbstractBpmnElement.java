package com.sap.it.ifl.api;

/**
 * A diagram element with its own ID and the ID of the model element it draws.
 */
public abstract class AbstractBpmnElement {

	private String id;
	private String bpmnElement;

	/**
	 * Both IDs are fixed at construction; there are no setters.
	 */
	public AbstractBpmnElement(String id, String bpmnElement) {
		this.id = id;
		this.bpmnElement = bpmnElement;
	}

	public String getId() {
		return id;
	}

	public String getBpmnElement() {
		return bpmnElement;
	}
}
