/*
 * JAXB root element for a bundle stop: it adds an id plus stop and uninstall durations to the
 * artifact metric, and setters fill in the durations after construction. Equality and hash code
 * rest only on the id, so in a hash-based set two metrics with the same id count as one entry.
 */
package com.sap.it.nm.types.metric;

import com.sap.it.commons.lang.Hash;
import com.sap.it.nm.types.contract.Identifiable;
import com.sap.it.nm.types.metric.contract.KnowsStopDuration;
import com.sap.it.nm.types.metric.contract.KnowsUninstallDuration;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class BundleStopMetric extends ArtifactMetric implements Identifiable, KnowsUninstallDuration, KnowsStopDuration { 
	@XmlAttribute
	private String id;
	/**
	 * Both durations stay -1 until their setters are called.
	 */
	@XmlAttribute
	private long stopDurationTime = -1;
	@XmlAttribute
	private long unInstallDurationTime = -1;
	
	// JAXB compatibility
	@SuppressWarnings("unused")
	private BundleStopMetric() {
	}

	public BundleStopMetric(String id, long startTime, long endTime,
			String symbolicName, String taskId, String taskName, String status) {
		super(startTime, endTime, symbolicName, taskId, taskName, status);
		this.id = id;
	}
	
	public long getStopDurationTime() {
		return stopDurationTime;
	}
	
	public long getUnInstallDurationTime() {
		return unInstallDurationTime;
	}
	
	public void setStopDurationTime(long stopDurationTime) {
		this.stopDurationTime = stopDurationTime;
	}
	
	public void setUnInstallDurationTime(long unInstallDurationTime) {
		this.unInstallDurationTime = unInstallDurationTime;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof BundleStopMetric))
			return false;
		BundleStopMetric n = (BundleStopMetric) o;

		// Ids alone decide equality; durations, times and status are not compared.
		return getId().equals(n.getId());
	}
	
	@Override
	public int hashCode() {
		// Hashes the field itself, which is the same value equals reads through getId.
		return Hash.hash(id);
	}
}
