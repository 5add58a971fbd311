/*
 * Enumerates monitoring header names, each tagged as a runtime header or not, and exposes them as
 * sets of names. The first eighteen constants are runtime headers, and the seven JMS, passport and
 * Kafka headers are not.
 */
package com.sap.it.op.agent.mpl;

import java.util.HashSet;
import java.util.Set;

/**
 * List of all (at least most) monitoring headers in different use cases
 */
public enum MonitoringHeaders {
	// the first parameter indicates whether the header is a
	// "runtime header" or not
	SAP_ROOTPART_ID_HEADER(true, "SAP_MplRootPartId"),
	SAP_MPL_CHILDREN_COUNTER_HEADER(true, "SAP_MplChildrenCounter"),
	SAP_POLICY_IN_RESPONSE_HEADER(true, "SAP_PolicyInResponse"),
	SAP_POLICY_ENGINE_MPL_LOG_LEVEL_HEADER(true, "SAP_MplLogLevel"),
	MPL_GUID_HEADER_PROPERTY(true,"SAP_MessageProcessingLogID"),
	USE_REDELIVERY_HEADER(true,"SAP_UseRedelivery"),
	MPL_CORRELATION_ID_HEADER(true,"SAP_MplCorrelationId"),
	MPL_PREGENERATED_ID_HEADER(true,"SAP_PregeneratedMplId"),
	MPL_REUSE_HEADER(true, "SAP_ReuseMpl"),
	MPL_LOG_LEVEL_HEADER(true,"SAP_MessageProcessingLogLevel"),
	MPL_LOG_LEVEL_EXTERNAL_HEADER(true,"SAP_MessageProcessingLogLevelExternal"),	
	MPL_LOG_LEVEL_REPLICATION_HEADER(true,"SAP_MessageProcessingLogLevelReplication"),
	SAP_APPLICATION_ID_HEADER(true,"SAP_ApplicationID"),
	SAP_MESSAGE_TYPE_HEADER(true,"SAP_MessageType"),
	SAP_SENDER_HEADER(true,"SAP_Sender"),
	SAP_RECEIVER_HEADER(true,"SAP_Receiver"),
	SAP_FILENAME_HEADER(true,"SAP_Filename"),
	SAP_PREDECESSOR_IDS_HEADER(true,"SapPredecessorMessageProcessingLogId"),
	
	// other monitoring headers
	JMS_MESSAGE_ID_HEADER(false,"JMSMessageID"),
	JMS_DESTINATION_HEADER(false,"JMSDestination"),
	SAP_PASSPORT_HEADER(false,"SAP-PASSPORT"),
	KAFKA_TOPIC_HEADER(false,"kafka.TOPIC"),
	KAFKA_PARTITION_HEADER(false,"kafka.PARTITION"),
	KAFKA_OFFSET_HEADER(false,"kafka.OFFSET"),
	KAFKA_TIMESTAMP_HEADER(false,"kafka.TIMESTAMP");
	
	/**
	 * Set from the first constructor argument and read only by listRuntimeHeaders through
	 * isRuntimeHeader.
	 */
	private final boolean runtimeHeader;
	/**
	 * The literal header name that both list methods put into their sets.
	 */
	private String headerName;

	private MonitoringHeaders(boolean runtimeHeader,String headerName) {
		this.runtimeHeader = runtimeHeader;
		this.headerName = headerName;
	}

	/**
	 * Package-private, so code outside this package can only see the result through
	 * listRuntimeHeaders.
	 */
	boolean isRuntimeHeader() {
		return runtimeHeader;
	}
	
	/**
	 * Builds a new set on each call by filtering all constants; with the current constants it
	 * holds eighteen names, and callers may modify it without affecting other calls.
	 */
	public static Set<String> listRuntimeHeaders() {
		Set<String> runtimeHeaders = new HashSet<String>();
		for (MonitoringHeaders mh : MonitoringHeaders.values()) {
			if (mh.isRuntimeHeader()) {
				runtimeHeaders.add(mh.headerName);
			}
		}
		return runtimeHeaders;
	}
	
	/**
	 * Collects every constant's name regardless of the runtime flag, currently twenty-five
	 * distinct names in a fresh set.
	 */
	public static Set<String> listHeaders() {
		Set<String> allHeaders = new HashSet<String>();
		for (MonitoringHeaders mh : MonitoringHeaders.values()) {
			 allHeaders.add(mh.headerName);
		}
		return allHeaders;
	}
}
