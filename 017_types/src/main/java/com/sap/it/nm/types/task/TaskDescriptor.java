/*
 * Describes one task run on a node: identity, tenant, user, state, dates, tags, flags and
 * inactivity timeout, with fields bound to XML through JAXB annotations. All values are fixed at
 * construction, and TaskDescriptorBuilder assembles them. Two descriptors are equal exactly when
 * their ids are equal, and hashCode follows the same id. The repeating, singleton and system
 * checks read the flag set.
 */
package com.sap.it.nm.types.task;

import com.sap.it.commons.runtime.NodeIdentifiable;
import com.sap.it.nm.types.NodeType;
import com.sap.it.nm.types.Tag;
import com.sap.it.nm.types.contract.Correlated;
import com.sap.it.nm.types.contract.KnowsLastModifiedTime;
import com.sap.it.nm.types.contract.Mergable;
import com.sap.it.nm.types.contract.NodeTyped;
import com.sap.it.nm.types.contract.Storable;
import com.sap.it.nm.types.contract.Tagged;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TaskDescriptor implements Storable, Tagged, NodeTyped, NodeIdentifiable, Correlated, KnowsLastModifiedTime {
	private static final long serialVersionUID = 1L;
	@XmlAttribute
	private final Date endDate;
	@XmlAttribute
	private final String id;
	@XmlAttribute
	private final String correlationId;
	@XmlAttribute
	@Deprecated
	private boolean isRepeating;
	@XmlAttribute
	@Deprecated
	private boolean isRestartable;
	@XmlAttribute
	@Deprecated
	private boolean isSingleton;
	@XmlAttribute
	private final String name;
	@XmlAttribute
	private final String nodeId;
	@XmlAttribute
	private final Date startDate;
	@XmlAttribute
	private final Date startTime;
	@XmlAttribute
	private final TaskState state;
	@XmlElement
	private final Set<Tag> tags = new LinkedHashSet<Tag>();
	@XmlElement
	private final EnumSet<TaskFlag> taskFlags;
	@XmlAttribute
	private final String tenantId;
	@XmlAttribute
	private final String userName;
	@XmlAttribute
	private final long inactiveTimeout;
	@XmlAttribute
	private final Date lastModifiedDate;
	@XmlAttribute
	private final NodeType nodeType;
	@XmlAttribute
	private final Date createdDate;

	private TaskDescriptor() {
		// JAXB needs a no-arg constructor; this one starts with every field null, no flags and a
		// zero timeout.
		this(null, null, null, null, null, null, null, null, null, null, null, null, EnumSet.noneOf(TaskFlag.class), 0, null);
	}

	public TaskDescriptor(String id, String correlationId, String name, String tenantId, String nodeId, NodeType nodeType, String userName,
			Date createdDate, 
			TaskState state, Date startDate, Date endTIme, Set<Tag> tags, EnumSet<TaskFlag> taskFlags, long inactiveTimeout, Date lastModifiedDate) {
		this.id = id;
		this.correlationId = correlationId;
		this.name = name;
		this.tenantId = tenantId;
		this.nodeId = nodeId;
		this.nodeType = nodeType;
		this.userName = userName;
		this.createdDate = createdDate;
		this.state = state;
		this.startDate = startDate;
		// startTime always mirrors startDate.
		this.startTime = startDate;
		this.endDate = endTIme;
		// Tags are copied, so later changes to the caller's set do not affect this descriptor;
		// null means no tags.
		if (null != tags)
			this.tags.addAll(tags);
		this.taskFlags = taskFlags;
		this.lastModifiedDate = lastModifiedDate;
		this.inactiveTimeout = inactiveTimeout;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TaskDescriptor other = (TaskDescriptor) obj;
		// Only id is compared; two descriptors with the same id but different states or dates are
		// equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getId() {
		return id;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public String getName() {
		return name;
	}

	public String getNodeId() {
		return nodeId;
	}

	public Date getStartDate() {
		// Falls back to startTime, which holds the same value given to the constructor.
		return null == startDate ? startTime : startDate;
	}

	public Date getStartTime() {
		return startTime;
	}

	public TaskState getState() {
		return state;
	}

	public Set<Tag> getTags() {
		return new HashSet<Tag>(tags);
	}

	public EnumSet<TaskFlag> getTaskFlags() {
		return taskFlags;
	}

	public String getTenantId() {
		return tenantId;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public boolean isRepeating() {
		// taskFlags must be non-null here; the no-arg constructor supplies an empty set, so this
		// yields false.
		return taskFlags.contains(TaskFlag.REPEATING);
	}

	public boolean isRestartable() {
		// Returns false for every descriptor; no flag or field is consulted.
		return false;
	}

	public boolean isSingleton() {
		return taskFlags.contains(TaskFlag.SINGLETON);
	}

	public boolean isSystem() {
		return taskFlags.contains(TaskFlag.SYSTEM);
	}

	public String toString() {
		return "TaskDescriptor [endDate=" + endDate + ", id=" + id + ", name=" + name + ", nodeId=" + nodeId + ", startDate="
				+ startDate + "startTime=" + startTime + ", createdDate=" + createdDate + ", lastModifiedDate= " + lastModifiedDate
				 + ", state=" + state + ", tags=" + tags + ", taskFlags=" + taskFlags
				+ ", tenantId=" + tenantId + ", userName=" + userName + "]";
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	public long getInactiveTimeout() {
		return inactiveTimeout;
	}

	@Override
	public String toTerseString() {
		// Example output: "[ t1, sync, RUNNING, ten1, n1, [SYSTEM] ]".
		return String.format("[ %s, %s, %s, %s, %s, %s ]", getId(), getName(), getState(), getTenantId(), getNodeId(), getTaskFlags());
	}

	@Override
	public long getLastModifiedTime() {
		// Returns 0 when no lastModifiedDate was set.
		return null == lastModifiedDate ? 0L : lastModifiedDate.getTime();
	}

	@Override
	public <T extends Mergable> void merge(T other) {
		// Always throws, so descriptors cannot be merged.
		throw new UnsupportedOperationException("This operation is currently not supported for this entity");
	}
}
