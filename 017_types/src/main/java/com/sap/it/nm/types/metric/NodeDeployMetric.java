/*
 * Value holder for one node deployment: tenant, node profile, version, start and end times, stack
 * size in megabytes and status. The constructor sets all of them once, and they are read through
 * getters only.
 */
package com.sap.it.nm.types.metric;

public class NodeDeployMetric {
	private String tenantName;
	private String nodeProfileName;
	private String version;
	private long startTime;
	/**
	 * The -1 initializer is overwritten by the constructor's endTime argument.
	 */
	private long endTime = -1;
	/**
	 * A double, so fractional sizes such as 12.5 megabytes are kept.
	 */
	private double stackSizeMb;
	private String status;

	public NodeDeployMetric(String tenantName, String nodeProfileName,
			String version, long startTime, long endTime, double stackSizeMb,
			String status) {
		this.tenantName = tenantName;
		this.nodeProfileName = nodeProfileName;
		this.version = version;
		this.startTime = startTime;
		this.endTime = endTime;
		this.stackSizeMb = stackSizeMb;
		this.status = status;
	}

	@Override
	public String toString() {
		return String
				.format("NodeDeployMetric [tenantName=%s, nodeProfileName=%s, version=%s, startTime=%s, endTime=%s, stackSizeMb=%s, status=%s]",
						tenantName, nodeProfileName, version, startTime,
						endTime, stackSizeMb, status);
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

	public double getStackSizeMb() {
		return stackSizeMb;
	}

	public String getStatus() {
		return status;
	}

	public String getTenantName() {
		return tenantName;
	}

}
