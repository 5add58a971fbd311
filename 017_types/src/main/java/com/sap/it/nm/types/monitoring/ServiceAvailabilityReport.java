/*
 * Holds a tenant's service availability between the from and to dates: an overall figure plus a
 * list of individual Availability entries, all fixed at construction.
 */
package com.sap.it.nm.types.monitoring;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceAvailabilityReport {
	protected final String tenantId;
	protected final Date from;
	protected final Date to;
	protected final Float overallAvailability;
	protected final List<Availability> availability;

	public ServiceAvailabilityReport(String tenantId, Date from, Date to, Float overallAvailability, List<Availability> availability) {
		this.tenantId = tenantId;
		this.from = from;
		this.to = to;
		this.overallAvailability = overallAvailability;
		// A null list becomes an empty one, so getAvailability never returns null.
		this.availability = availability != null ? availability : new ArrayList<>();
	}

	public List<Availability> getAvailability() {
		return availability;
	}

	public Date getFrom() {
		return from;
	}

	public Date getTo() {
		return to;
	}

	public String getTenantId() {
		return tenantId;
	}

	public Float getOverallAvailability() {
		return overallAvailability;
	}
}
