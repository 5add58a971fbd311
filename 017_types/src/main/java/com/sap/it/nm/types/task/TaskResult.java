/*
 * Deprecated, serializable outcome of a task on a node: task id, state, log text and node id, all
 * fixed at construction and exposed to JAXB through field annotations.
 */
package com.sap.it.nm.types.task;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@Deprecated
public class TaskResult implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private final UUID nodeId;

	@XmlElement
	private final String log;

	@XmlAttribute
	private final TaskState state;

	@XmlElement
	private final String taskId;

	/**
	 * Sets every field to null.
	 */
	private TaskResult() {
		this(null, null, null, null);
	}

	public TaskResult(String taskId, TaskState state, String log, UUID nodeId) {
		this.taskId = taskId;
		this.state = state;
		this.log = log;
		this.nodeId = nodeId;
	}

	public String getLog() {
		return this.log;
	}

	public TaskState getState() {
		return this.state;
	}

	public String getTaskId() {
		return this.taskId;
	}

	/**
	 * True only for SUCCESS; any other state, including null, gives false.
	 */
	public final boolean isSuccess() {
		return this.getState() == TaskState.SUCCESS;
	}

	public UUID getNodeId() {
		return this.nodeId;
	}

}
