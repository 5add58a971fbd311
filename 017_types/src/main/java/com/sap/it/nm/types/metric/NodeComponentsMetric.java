/*
 * Storable JAXB root element grouping the component start metrics of one node run. It adds an id,
 * tenant, node profile and version to the times passed to BaseUnitMetric. getId, getProcessId and
 * getName all return the same id. The full string form lists every component metric while the
 * terse form omits them, and merge always throws.
 */
package com.sap.it.nm.types.metric;

import com.sap.it.nm.types.contract.Mergable;
import com.sap.it.nm.types.contract.Storable;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NodeComponentsMetric extends BaseUnitMetric implements Storable {
	@XmlAttribute
	private String id;
	@XmlAttribute
	private String tenantName;
	@XmlAttribute
	private String nodeProfileName;
	@XmlAttribute
	private String version;
	/**
	 * The empty HashSet is kept only when JAXB uses the no-argument constructor; the public
	 * constructor replaces it with the caller's set, which may be null.
	 */
	@XmlElement
	private Set<ComponentStartMetric> componentStartMetrics = new HashSet<ComponentStartMetric>();
	
	
	// JAXB compatibility
	@SuppressWarnings("unused")
	private NodeComponentsMetric() {
	}

	public NodeComponentsMetric(String id, String tenantName,
			String nodeProfileName, String version, long startTime, long endTime,
			Set<ComponentStartMetric> componentStartMetrics) {
		super(startTime, endTime);
		this.id = id;
		this.tenantName = tenantName;
		this.nodeProfileName = nodeProfileName;
		this.version = version;
		this.componentStartMetrics = componentStartMetrics;
	}
	
	@Override
	public String toString() {
		return String
				.format("NodeComponentsMetric [id=%s, tenantName=%s, nodeProfileName=%s, version=%s, startTime=%s, endTime=%s, componentsMetrics=%s]",
						 id ,tenantName, nodeProfileName, version, getStartTime(), getEndTime(), componentStartMetrics);
	}
	
	public String getTenantName() {
		return tenantName;
	}
	
	@Override
	public String getId() {
			return id;
	}
		
	public String getProcessId() {
			return id;
	}
	
	public String getNodeProfileName() {
		return nodeProfileName;
	}
		

	public String getVersion() {
		return version;
	}

	public Set<ComponentStartMetric> getComponentStartMetrics() {
		return componentStartMetrics;
	}
	@Override
	public String getName() {
		return this.id;
	}
	@Override
	public <T extends Mergable> void merge(T other) {
		throw new UnsupportedOperationException(
				"This operation is currently not supported for this entity");
	}
	@Override
	public String toTerseString() {
		// Leaves out the component set, so the output stays short however many components there
		// are.
		return String
				.format("NodeComponentsMetric [id=%s, tenantName=%s, nodeProfileName=%s, version=%s, startTime=%s, endTime=%s]",
						 id ,tenantName, nodeProfileName, version, getStartTime(), getEndTime());
	}
}
