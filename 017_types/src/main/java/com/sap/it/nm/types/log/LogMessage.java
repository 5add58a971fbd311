/*
 * Serializable log record with final fields, identified by id, namespace and sequence number, and
 * tagged with node, tenant, level and creation time. The three constructors chain, with the level
 * defaulting to INFO and the creation time to the current clock. Messages sort by sequence number
 * when both carry one and fall back to creation time otherwise. Equality and hashing use only id,
 * namespace and number.
 */
package com.sap.it.nm.types.log;

import com.sap.it.nm.types.Identifiable;
import com.sap.it.nm.types.NodeType;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class LogMessage implements Serializable, Identifiable, Comparable<LogMessage> {

	private static final long serialVersionUID = 1L;

	private final Date created;
	private final String id;
	private final LogLevel logLevel;
	private final String message;
	private final String namespace;
	private final String nodeId;
	private final NodeType nodeType;
	private final String tenantId;
	
	/**
	 * Sequence number; compareTo treats -1 as missing.
	 */
	private final long number;

	public LogMessage(String id, String namespace, String message, String nodeId,
			NodeType nodeType , String tenantId, long seqNo) {
		// The level defaults to INFO, and the next constructor fills in the creation time.
		this(id, namespace, message, nodeId, nodeType, tenantId, LogLevel.INFO, seqNo);
	}
	
	public LogMessage(String id, String namespace, String message, String nodeId,
			NodeType nodeType , String tenantId, LogLevel logLevel, long seqNo) {
		// The creation time is taken at construction, so two messages built in the same
		// millisecond get equal dates.
		this(id, namespace, message, nodeId,
			nodeType , tenantId, logLevel, System.currentTimeMillis(), seqNo);
	}

	public LogMessage(String id, String namespace, String message, String nodeId,
			NodeType nodeType , String tenantId, LogLevel logLevel, long created, long seqNo) {
		this.id = id;
		this.namespace = namespace;
		this.message = message;
		this.nodeId = nodeId;
		this.nodeType = nodeType;
		this.tenantId = tenantId;
		this.logLevel = logLevel;
		// Wraps the epoch milliseconds in a new Date, and getCreated hands out this same Date
		// object.
		this.created = new Date(created);
		this.number = seqNo;
	}

	public Date getCreated() {
		return this.created;
	}

	@Override
	public String getId() {
		return this.id;
	}

	public LogLevel getLogLevel() {
		return this.logLevel;
	}

	public String getMessage() {
		return this.message;
	}

	public String getNamespace() {
		return this.namespace;
	}

	public String getNodeId() {
		return this.nodeId;
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	public String getTenantId() {
		return this.tenantId;
	}
	
	public long getNumber() {
		return number;
	}

	@Override
	public String toString() {
		return "LogMessage[ id:" + this.id + ", namespace: " + this.namespace
				+ ", number: " + this.number
				+ ", nodeId: " + this.nodeId 
				+ ", tenantId:"
				+ this.tenantId + ", nodeType: " + this.nodeType + ", message: "
				+ this.message + ", logLevel: " + this.logLevel + ", created: "
				+ this.created + "]";
	}

	/**
	 * Orders by sequence number when both have one, otherwise by creation date.
	 */
	@Override
	public int compareTo(LogMessage o) {
		// Example: numbers 4 and 9 order 4 before 9 whatever their dates, but if either is -1, for
		// example 4 and -1, the creation dates decide instead.
		if (number != -1 && o.number != -1) {
			return (new Long(this.number)).compareTo(Long.valueOf(o.number));
		}
		return this.created.compareTo(o.created);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LogMessage)) {
			return false;
		}

		final LogMessage lmsg = (LogMessage) o;

		// Equality uses only id, namespace and number; a null id or namespace on the argument
		// throws NullPointerException. hashCode uses the same three fields.
		if (lmsg.getId().equals(this.id)
				&& lmsg.getNamespace().equals(this.namespace)
				&& lmsg.number == this.number) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.id, this.namespace, this.number);
	}
}
