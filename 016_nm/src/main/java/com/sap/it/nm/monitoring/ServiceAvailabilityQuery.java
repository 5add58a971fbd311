/*
 * Declares one query that returns a service availability report for a date range.
 */
package com.sap.it.nm.monitoring;

import com.sap.it.nm.types.monitoring.ServiceAvailabilityReport;

import java.util.Date;

public interface ServiceAvailabilityQuery {

	ServiceAvailabilityReport getAvailabilityReport(Date from, Date to);
}
