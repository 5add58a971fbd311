/*
 * Storable JAXB root element that groups the bundle start and stop metrics of one node run. It
 * adds an id, tenant, node profile and version to the start and end times passed to
 * BaseUnitMetric. The constructor and setters store the caller's sets by reference, so the
 * caller's later changes to those sets show through the getters. getName returns the id, both
 * string forms list every member metric, and merge always throws.
 */
package com.sap.it.nm.types.metric;

import com.sap.it.nm.types.contract.Mergable;
import com.sap.it.nm.types.contract.Storable;

import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NodeBundlesMetric extends BaseUnitMetric implements Storable {
	@XmlAttribute
	private String id;
	@XmlAttribute
	private String tenantName;
	@XmlAttribute
	private String nodeProfileName;
	@XmlAttribute
	private String version;
	@XmlElement
	private Set<BundleStartMetric> bundleStartMetrics;
	@XmlElement
	private Set<BundleStopMetric> bundleStopMetrics;
	
	
	// JAXB compatibility
	@SuppressWarnings("unused")
	private NodeBundlesMetric() {
	}

	/**
	 * Either set may be null; nothing here checks for it, and the string forms then print "null"
	 * for it.
	 */
	public NodeBundlesMetric(String id, String tenantName,
			String nodeProfileName, String version, long startTime, long endTime,
			Set<BundleStartMetric> bundleStartMetrics, Set<BundleStopMetric> bundleStopMetrics) {
		super(startTime, endTime);
		this.id = id;
		this.tenantName = tenantName;
		this.nodeProfileName = nodeProfileName;
		this.version = version;
		this.bundleStartMetrics = bundleStartMetrics;
		this.bundleStopMetrics = bundleStopMetrics;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getNodeProfileName() {
		return nodeProfileName;
	}

	public void setNodeProfileName(String nodeProfileName) {
		this.nodeProfileName = nodeProfileName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Set<BundleStartMetric> getBundleStartMetrics() {
		return bundleStartMetrics;
	}

	public void setBundleStartMetrics(Set<BundleStartMetric> bundleStartMetrics) {
		this.bundleStartMetrics = bundleStartMetrics;
	}
	
	@Override
	public String toString() {
		return String
				.format("NodeBundlesMetric [id=%s, tenantName=%s, nodeProfileName=%s, version=%s, startTime=%s, endTime=%s " +
						"startMetrics:%s, stopMetrics:%s ]",
						id, tenantName, nodeProfileName, version, getStartTime(), getEndTime(),
						bundleStartMetrics, bundleStopMetrics);
	}

	public Set<BundleStopMetric> getBundleStopMetrics() {
		return bundleStopMetrics;
	}

	public void setBundleStopMetrics(Set<BundleStopMetric> bundleStopMetrics) {
		this.bundleStopMetrics = bundleStopMetrics;
	}
	
	@Override
	public <T extends Mergable> void merge(T other) {
		// Any merge throws UnsupportedOperationException, so callers cannot combine two instances.
		throw new UnsupportedOperationException(
				"This operation is currently not supported for this entity");
	}
	@Override
	public String getName() {
		return this.id;
	}
	@Override
	public String toTerseString() {
		// Differs from toString only in labelling the id as processId and in punctuation; it still
		// expands every bundle metric, so its length grows with the sets.
		return String
				.format("NodeBundlesMetric [processId=%s, tenantName=%s, nodeProfileName=%s, version=%s, startTime=%s, endTime=%s " +
						", startMetrics:%s, stopMetrics:%s]",
						getId(), getTenantName(), getNodeProfileName(), getVersion(), getStartTime(), getEndTime(),
						this.bundleStartMetrics, bundleStopMetrics);
	}
}
