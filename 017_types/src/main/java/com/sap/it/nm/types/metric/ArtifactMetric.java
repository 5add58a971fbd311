/*
 * Adds artifact attributes (symbolic name, task id, task name, status) to the start and end times
 * passed to BaseUnitMetric, and marks each of them as an XML attribute for JAXB.
 */
package com.sap.it.nm.types.metric;

import com.sap.it.commons.lang.Checks;

import javax.xml.bind.annotation.XmlAttribute;

public class ArtifactMetric extends BaseUnitMetric {	
	@XmlAttribute
	private final String symbolicName;
	@XmlAttribute
	private final String taskId;
	@XmlAttribute
	private final String taskName;
	@XmlAttribute
	private final String status;

	// JAXB compatibility
	protected ArtifactMetric() {
		// JAXB needs a no-argument constructor; it leaves every attribute null.
		this.symbolicName = null;
		this.taskId = null;
		this.taskName = null;
		this.status = null;
	}

	public ArtifactMetric(long startTime, long endTime, String symbolicName, String taskId, String taskName, String status) {
		super(startTime, endTime);
		// taskId goes through Checks.nonEmpty before any field is set; the other three strings are
		// stored as given.
		Checks.nonEmpty(taskId, "taskId cannot be empty or null");
		this.symbolicName = symbolicName;
		this.taskId = taskId;
		this.taskName = taskName;
		this.status = status;
	}

	public String getSymbolicName() {
		return symbolicName;
	}

	public String getTaskId() {
		return taskId;
	}
	
	public String getTaskName() {
		return taskName;
	}

	public String getStatus() {
		return status;
	}
}
