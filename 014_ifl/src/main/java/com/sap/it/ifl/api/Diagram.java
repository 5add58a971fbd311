package com.sap.it.ifl.api;

/**
 * The layout of an iflow: one plane with its shapes and edges. Only a dirty diagram is written
 * back; a loaded one stays as it was read until it is marked dirty.
 */
public class Diagram {

	private String id;
	private String name;
	private Plane plane;
	private boolean dirty;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Plane getPlane() {
		return plane;
	}

	public void setPlane(Plane plane) {
		this.plane = plane;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Set this after any change to the plane or its shapes; otherwise the change is not written
	 * back.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
