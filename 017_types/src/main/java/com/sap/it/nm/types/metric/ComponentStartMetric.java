/*
 * JAXB root element for a component start: it adds an id and a stored start duration to the
 * artifact metric. A separate elapsed time is computed on demand from the start and end times and
 * is 0 while the end time is unset. Equality and hash code depend only on the id.
 */
package com.sap.it.nm.types.metric;

import com.sap.it.nm.types.contract.Identifiable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ComponentStartMetric extends ArtifactMetric implements Identifiable {
	@XmlAttribute
	private String id;
	/**
	 * Set only through its setter and independent of getDuration, which computes its value from
	 * the times.
	 */
	@XmlAttribute
	private long startDurationTime = -1;
	
	// JAXB compatibility
	@SuppressWarnings("unused")
	private ComponentStartMetric() {
	}

	public ComponentStartMetric(String id, long startTime, long endTime,
	    String status) {
	  // The short form passes null for symbolic name, task id and task name to the full
	  // constructor.
	  this(id, startTime, endTime, null, null, null, status);
	}
	public ComponentStartMetric(String id, long startTime, long endTime,
	    String symbolicName, String taskId, String taskName, String status) {
		super(startTime, endTime, symbolicName, taskId, taskName, status);
		this.id = id;
	}
	
	public long getDuration() {
		// An end time of -1 or lower counts as unset: start 100 and end 250 give 150, while end -1
		// gives 0.
		if(isEndTimeSet()) {
			return getEndTime() - getStartTime();
		}
		return 0;
	}
	
	public boolean isEndTimeSet() {
		return getEndTime() > -1;
	}
	
	@Override
	public String toString() {
		return String.format("ComponentStartMetric [id=%s, startTime=%s, endTime=%s," + 
				"taskId=%s, taskName:%s status=%s]", id, getStartTime(), getEndTime(),
				getTaskId(), getTaskName(), getStatus());
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	public String getComponentId() {
		return id;
	}

	public long getStartDurationTime() {
		return startDurationTime;
	}
	
	public void setStartDurationTime(long startDurationTime) {
		this.startDurationTime = startDurationTime;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ComponentStartMetric))
			return false;
		ComponentStartMetric n = (ComponentStartMetric) o;

		return getId().equals(n.getId());
	}
	
	@Override
	public int hashCode() {
		return getId().hashCode();
	}
}
