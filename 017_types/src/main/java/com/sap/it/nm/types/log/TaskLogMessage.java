/*
 * Immutable log entry for one task, holding task, correlation and namespace ids, a severity, the
 * text, a sequence number and a creation time. Equality and hashing use the task id, correlation
 * id, namespace and number. Ordering uses the number and falls back to the creation time when
 * either side has number -1. The with method yields a renumbered copy that keeps the original
 * timestamp, and merge always throws.
 */
package com.sap.it.nm.types.log;

import com.sap.it.commons.lang.Equals;
import com.sap.it.commons.lang.Hash;
import com.sap.it.nm.types.contract.Mergable;
import com.sap.it.nm.types.contract.Storable;
import com.sap.it.nm.types.contract.TerseStringable;

import java.util.Date;

public class TaskLogMessage implements Storable, TerseStringable,
		Comparable<TaskLogMessage> {

	private static final long serialVersionUID = 1L;
	private final Date created;
	private final String taskId;
	private final String name;
	private final String correlationId;
	private final String namespace;
	private final LogLevel logLevel;
	private final String message;
	private final long number;

	public TaskLogMessage(String id, String correlationId, String namespace, LogLevel logLevel,
			String message, long number) {
		// The short constructor stamps the creation time with the current moment.
		this(id, correlationId, namespace, logLevel , message, number, new Date());
	}
	public TaskLogMessage(String taskId, String correlationId, String namespace,
			LogLevel logLevel, String message, long number, Date created) {
		super();
		this.taskId = taskId;
		this.correlationId = correlationId;
		// The derived name joins the task and correlation ids, so task "t1" and correlation "c9"
		// give "t1__c9"; getName returns it.
		this.name = taskId + "__" + correlationId;
		this.namespace = namespace;
		this.logLevel = logLevel;
		this.message = message;
		this.number = number;
		this.created = created;
	}

	/**
	 * Only the number changes; created is passed through, so the copy still falls back to the same
	 * time when compared with an unnumbered message.
	 */
	public TaskLogMessage with(long sequenceNo) {
		return new TaskLogMessage(this.taskId, this.correlationId, this.namespace, this.logLevel,
				this.message, sequenceNo, this.created);
	}

	public Date getCreated() {
		return created;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getId() {
		// The id combines task id and number, so "t1" with number 3 yields "t1#3".
		return taskId + "#" + number;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}

	public String getMessage() {
		return message;
	}

	public String getNamespace() {
		return namespace;
	}

	public long getNumber() {
		return number;
	}

	@Override
	public String toString() {
		return String
				.format("LogMessage[ id: %s, correlationId: %s, namespace: %s, name: %s, number: %d, message: %s, loglevel: %s, createdAt: %s]",
						this.taskId, this.correlationId,this.namespace, this.name, this.number,this.message, this.logLevel, this.created);
	}

	@Override
	public int compareTo(TaskLogMessage o) {
		// Numbers decide only when both are set: 3 against 5 orders by number, while 3 against -1
		// orders by created, which then must be non-null on both sides.
		if (this.number != -1 && o.number != -1)
			return new Long(this.number).compareTo(o.number);
		return this.created.compareTo(o.created);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
	    TaskLogMessage that = (TaskLogMessage) obj;
		// logLevel, message and created are not compared, so two messages differing only in text
		// or time are equal.
		return Equals.equals(this.taskId, that.taskId)
				&& Equals.equals(this.correlationId, that.correlationId)
				&& Equals.equals(this.namespace, that.namespace)
				&& Equals.equals(this.number, that.number);
	}
	
	@Override
	public int hashCode() {
		return Hash.hash(this.taskId, this.correlationId, this.namespace, this.number);
	}

	@Override
	public String toTerseString() {
		return toString();
	}
	@Override
	public String getName() {
		return this.name;
	}
	@Override
	public <T extends Mergable> void merge(T other) {
		throw new UnsupportedOperationException(
				"This operation is currently not supported for this entity");
	}
}
