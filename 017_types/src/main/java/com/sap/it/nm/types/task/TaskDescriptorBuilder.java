/*
 * Collects task descriptor values step by step and turns them into a TaskDescriptor. It starts
 * either from id, name, node, state and tenant, stamping the creation date with the current time,
 * or from an existing descriptor's values. Setters return the builder for chaining, and build
 * requires a non-null id. endDate and state ignore null, while other setters accept null and clear
 * the value.
 */
package com.sap.it.nm.types.task;

import com.sap.it.nm.types.NodeManagerException;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.util.CollectionUtil;

import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

@Deprecated
public class TaskDescriptorBuilder {
	private final Set<Tag> tags = new LinkedHashSet<Tag>();
	private Date endDate;
	private String id;
	private String correlationId;
	private String name;
	private String nodeId;
	private NodeType nodeType;
	private Date createdDate;
	private Date startDate;
	private TaskState state;
	private String tenantId;
	private String userName;
	/**
	 * Starts empty and only grows: taskFlags adds to it and never removes.
	 */
	private EnumSet<TaskFlag> taskFlags = EnumSet.noneOf(TaskFlag.class);
	private Date lastModifiedDate;
	private long inactiveTimeout;

	public TaskDescriptorBuilder(String id, String name, String nodeId, TaskState state, String tenantId) {
		this.id = id;
		this.name = name;
		this.nodeId = nodeId;
		this.state = state;
		this.tenantId = tenantId;
		// Captures the time the builder is created, which createdDate can override.
		this.createdDate = new Date();
	}

	public TaskDescriptorBuilder(TaskDescriptor td) {
		id = td.getId();
		correlationId = td.getCorrelationId();
		name = td.getName();
		tenantId = td.getTenantId();
		nodeId = td.getNodeId();
		nodeType = td.getNodeType();
		userName = td.getUserName();
		createdDate = td.getCreatedDate();
		// Takes the descriptor's resolved start, which falls back to its startTime when startDate
		// is null.
		startDate = td.getStartDate();
		endDate = td.getEndDate();
		state = td.getState();
		tags.addAll(td.getTags());
		// Copies the descriptor's flags, so a later taskFlags() call here leaves that descriptor
		// unchanged.
		taskFlags.addAll(td.getTaskFlags());
		lastModifiedDate = td.getLastModifiedDate();
		inactiveTimeout = td.getInactiveTimeout();
	}

	public TaskDescriptor build() {
		if (id == null) {
			// The id is the descriptor's identity for equals and hashCode, so a missing id stops
			// the build.
			throw new NodeManagerException("id for a TaskDescriptor cannot be null");
		}

		// The descriptor copies tags but keeps this builder's flag set itself, so taskFlags calls
		// after build also change the built descriptor's flags.
		return new TaskDescriptor(id, correlationId, name, tenantId, nodeId, nodeType, userName, createdDate, state, startDate, endDate,
				tags, taskFlags,
				inactiveTimeout,
				lastModifiedDate);
	}

	public TaskDescriptorBuilder correlationId(String correlationId) {
		this.correlationId = correlationId;
		return this;
	}

	public String correlationId() {
		return this.correlationId;
	}

	public TaskDescriptorBuilder endDate(Date endDate) {
		// A null end date is ignored, so an end date once set cannot be cleared here.
		if (null != endDate) {
			this.endDate = endDate;
		}
		return this;
	}

	public TaskDescriptorBuilder createdDate(Date createdDate) {
		this.createdDate = createdDate;
		return this;
	}

	public TaskDescriptorBuilder lastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
		return this;
	}

	public TaskDescriptorBuilder startDate(Date startDate) {
		this.startDate = startDate;
		return this;
	}

	public TaskDescriptorBuilder state(TaskState state) {
		// A null state is ignored and the current state is kept.
		if (null != state) {
			this.state = state;
		}
		return this;
	}

	public TaskDescriptorBuilder taskFlags(Set<TaskFlag> taskFlags) {
		if (null != taskFlags)
			this.taskFlags.addAll(taskFlags);
		return this;
	}

	public TaskDescriptorBuilder tags(Set<Tag> newTags) {
		if (null != tags) {
			// The merge of newTags into the held tags is left to CollectionUtil.update.
			CollectionUtil.update(tags, newTags);
		}
		return this;
	}

	public TaskDescriptorBuilder userName(String userName) {
		this.userName = userName;
		return this;
	}

	public TaskDescriptorBuilder nodeType(NodeType nodeType) {
		this.nodeType = nodeType;
		return this;
	}

	public TaskDescriptorBuilder inactiveTimeout(long inactiveTimeout) {
		this.inactiveTimeout = inactiveTimeout;
		return this;
	}
}
