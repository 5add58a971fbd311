/*
 * Holds the string key names of the mandatory audit tags as constants, so callers share one key
 * for tenant, node, entity and worker data.
 */
package com.sap.it.nm.audit;

/**
 * mandatory audit tag names
 * 
 */
public interface AuditTagNames {
	public static final String INITIATING_SOURCE = "initiatingSource";
	public static final String ENTITY = "entity";
	public static final String TENANT_ID = "tenantId";
	public static final String NODE_ID = "nodeId";
	public static final String WORKER_IP = "workerIp";
	public static final String WORKER_HOST = "workerHost";
}
