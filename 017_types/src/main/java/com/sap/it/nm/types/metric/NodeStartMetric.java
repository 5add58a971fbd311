/*
 * Value holder for one node start with tenant, node profile, version, start and end times and
 * status, set by either constructor and read through getters.
 */
package com.sap.it.nm.types.metric;

public class NodeStartMetric {
	private String tenantName;
	private String nodeProfileName;
	private String version;
	private long startTime;
	/**
	 * The -1 initializer is overwritten by both constructors.
	 */
	private long endTime = -1;
	private String status;

	public NodeStartMetric(String tenantName, String nodeProfileName,
			String version, long startTime, long endTime,
			String status) {
		this.tenantName = tenantName;
		this.nodeProfileName = nodeProfileName;
		this.version = version;
		this.startTime = startTime;
		this.endTime = endTime;
		this.status = status;
	}

	/**
	 * Accepts a stack size but discards it, storing the same fields as the other constructor.
	 */
	@Deprecated
	public NodeStartMetric(String tenantName, String nodeProfileName,
	    String version, long startTime, long endTime, double stackSizeMb,
	    String status) {
	  this.tenantName = tenantName;
	  this.nodeProfileName = nodeProfileName;
	  this.version = version;
	  this.startTime = startTime;
	  this.endTime = endTime;
	  this.status = status;
	}

  @Override
	public String toString() {
		return String
				.format("NodeStartMetric [tenantName=%s, nodeProfileName=%s, version=%s, startTime=%s, endTime=%s, status=%s]",
						tenantName, nodeProfileName, version, startTime,
						endTime, status);
	}

	public String getNodeProfileName() {
		return nodeProfileName;
	}

	public String getVersion() {
		return version;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Always returns 0, because no stack size is stored.
	 */
	@Deprecated
	public double getStackSizeMb() {
		return 0;
	}

	public String getStatus() {
		return status;
	}

	public String getTenantName() {
		return tenantName;
	}

}
