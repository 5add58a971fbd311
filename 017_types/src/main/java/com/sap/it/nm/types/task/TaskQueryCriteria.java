/*
 * JAXB-serializable query filter for tasks, built through fluent methods that each return this so
 * calls can be chained. Each criterion also has a same-named getter without arguments. The setters
 * for times, state, tenant and user replace the stored value. The id, node and name sets start
 * empty and only grow as values are added. The flag set also starts empty but is replaced whole.
 */
package com.sap.it.nm.types.task;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TaskQueryCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private Date endTime;
	@XmlAttribute
	private Date startTime;
	/**
	 * The collection setters add to this set rather than replace it, so repeated calls accumulate
	 * and duplicates collapse; for example, taskIds("a","b") followed by taskIds("b") leaves {a,
	 * b}.
	 */
	@XmlElement
	private Set<String> taskIds = new HashSet<String>();
	@XmlAttribute
	private TaskState taskState;
	@XmlAttribute
	private String tenantId;
	@XmlAttribute
	private String userName;
	@XmlAttribute
	private EnumSet<TaskFlag> taskFlags = EnumSet.noneOf(TaskFlag.class);

	@XmlElement
	private Set<UUID> nodeIds = new HashSet<UUID>();

	@XmlElement
	private Set<String> taskNames = new HashSet<String>();

	public Date endTime() {
		return this.endTime;
	}

	public TaskQueryCriteria endTime(Date endTime) {
		this.endTime = endTime;
		return this;
	}

	public Date startTime() {
		return this.startTime;
	}

	public TaskQueryCriteria startTime(Date startTime) {
		this.startTime = startTime;
		return this;
	}

	/**
	 * Returns the live set, so changes made by the caller alter these criteria.
	 */
	public Set<String> taskIds() {
		return this.taskIds;
	}

	public TaskQueryCriteria taskIds(Collection<String> taskIds) {
		this.taskIds.addAll(taskIds);
		return this;
	}

	public TaskQueryCriteria taskIds(String... taskIds) {
		this.taskIds.addAll(Arrays.asList(taskIds));
		return this;
	}

	public TaskState taskState() {
		return this.taskState;
	}

	public TaskQueryCriteria taskState(TaskState taskState) {
		this.taskState = taskState;
		return this;
	}

	public String tenantId() {
		return this.tenantId;
	}

	public TaskQueryCriteria tenantId(String tenantId) {
		this.tenantId = tenantId;
		return this;
	}

	public String userName() {
		return this.userName;
	}

	public TaskQueryCriteria userName(String userName) {
		this.userName = userName;
		return this;
	}

	public EnumSet<TaskFlag> taskFlags() {
		return taskFlags;
	}

	/**
	 * Stored as given; like the other sets, taskFlags starts empty.
	 */
	public TaskQueryCriteria taskFlags(EnumSet<TaskFlag> taskFlags) {
		this.taskFlags = taskFlags;
		return this;
	}

	/**
	 * Like taskIds, this adds to the existing set, and nothing here clears it.
	 */
	public TaskQueryCriteria nodeIds(UUID... nodeIds) {
		this.nodeIds.addAll(Arrays.asList(nodeIds));
		return this;
	}

	public Set<UUID> nodeIds() {
		return this.nodeIds;
	}

	public Set<String> taskNames() {
		return this.taskNames;
	}

	public TaskQueryCriteria taskNames(String... taskNames) {
		this.taskNames.addAll(Arrays.asList(taskNames));
		return this;
	}

}
