/*
 * JAXB root element for a bundle start: it adds an id, version, size and separate install and
 * start durations to the artifact metric. The durations are filled in by setters after
 * construction and stay -1 until then. Equality and hash code depend only on the id, so in a
 * hash-based set two metrics with the same id count as one entry, whatever their timings.
 */
package com.sap.it.nm.types.metric;

import com.sap.it.commons.lang.Hash;
import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.metric.contract.KnowsInstallDuration;
import com.sap.it.nm.types.metric.contract.KnowsStartDuration;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class BundleStartMetric extends ArtifactMetric implements Identifiable, KnowsInstallDuration, KnowsStartDuration {
	@XmlAttribute
	private String id;
	@XmlAttribute
	private String version;
	/**
	 * -1 marks a duration that has not been recorded yet; the same holds for installDurationTime.
	 */
	@XmlAttribute
	private long startDurationTime = -1;
	@XmlAttribute
	private long installDurationTime = -1;
	@XmlAttribute
	private long size;
	
	// JAXB compatibility
	@SuppressWarnings("unused")
	private BundleStartMetric() {
	}

	public BundleStartMetric(String id, long startTime, long endTime, String symbolicName,
			String taskId, String taskName, String status, String version, long size) {
		super(startTime, endTime, symbolicName, taskId, taskName, status);
		this.id = id;
		this.version = version;
		this.size = size;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public void setStartDuration(long startDurationTime) {
		this.startDurationTime = startDurationTime;
	}
	
	public void setInstallDuration(long installDurationTime) {
		this.installDurationTime = installDurationTime;
	}
	
	public long getInstallDurationTime() {
		return installDurationTime;
	}
	
	public long getStartDurationTime() {
		return startDurationTime;
	}
	
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof BundleStartMetric))
			return false;
		BundleStartMetric n = (BundleStartMetric) o;

		// Only ids are compared; version, size, times and status are ignored.
		return getId().equals(n.getId());
	}

	@Override
	public String toString() {
		// The printed hash is derived from the id alone, so metrics with equal ids show the same
		// value.
		return String
				.format("BundleStartMetricEntity [id=%s, startTime=%s, endTime=%s, hash=%s]",
						id, getStartTime(), getEndTime(), hashCode());
	}

	@Override
	public int hashCode() {
		return Hash.hash(getId());
	}
	
}
