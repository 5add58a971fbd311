/*
 * Tags a fixed set of monitoring header names with a runtime flag, and offers two static queries
 * that gather those names into sets. Each entry takes its name from ExchangePropertyHeaderNames,
 * so the strings stay in step with the rest of the code. listRuntimeHeaders keeps only entries
 * whose flag is true, while listHeaders returns every name.
 */
package com.sap.it.op.agent.mpl;

import java.util.HashSet;
import java.util.Set;

/**
  * Enum representing the relevant monitoring headers.
  * It provides also some metadata (such as)
  * - whether the header is only a runtime artifact or it is persisted eventually
  */
public enum MonitoringHeaders {
    /**
     * Every entry from here through SAP_PREDECESSOR_IDS_HEADER passes true. The JMS, passport and
     * Kafka entries below pass false, so only listHeaders includes them.
     */
    SAP_ROOTPART_ID_HEADER(true, ExchangePropertyHeaderNames.SAP_ROOTPART_ID_HEADER),
    SAP_MPL_CHILDREN_COUNTER_HEADER(true, ExchangePropertyHeaderNames.SAP_MPL_CHILDREN_COUNTER_HEADER),
    SAP_POLICY_IN_RESPONSE_HEADER(true, ExchangePropertyHeaderNames.SAP_POLICY_IN_RESPONSE_HEADER), 
    
    MPL_GUID_HEADER_PROPERTY(true, ExchangePropertyHeaderNames.MPL_GUID_HEADER_PROPERTY),
    USE_REDELIVERY_HEADER(true, ExchangePropertyHeaderNames.USE_REDELIVERY_HEADER),
    MPL_CORRELATION_ID_HEADER(true, ExchangePropertyHeaderNames.MPL_CORRELATION_ID_HEADER),
    MPL_PREGENERATED_ID_HEADER(true, ExchangePropertyHeaderNames.MPL_PREGENERATED_ID_HEADER),
    MPL_REUSE_HEADER(true, ExchangePropertyHeaderNames.MPL_REUSE_HEADER),
    
    // Log Levels cannot be stored in MPL, that's why they are runtime headers
    MPL_LOG_LEVEL_HEADER(true, ExchangePropertyHeaderNames.MPL_LOG_LEVEL_HEADER),
    MPL_LOG_LEVEL_REPLICATION_HEADER(true, ExchangePropertyHeaderNames.MPL_LOG_LEVEL_REPLICATION_HEADER),

    // Pre-defined: SAP_MESSAGE_PROPERTY_HEADERS
    SAP_APPLICATION_ID_HEADER(true, ExchangePropertyHeaderNames.SAP_APPLICATION_ID_HEADER),
    SAP_MESSAGE_TYPE_HEADER(true, ExchangePropertyHeaderNames.SAP_MESSAGE_TYPE_HEADER),
    SAP_SENDER_HEADER(true, ExchangePropertyHeaderNames.SAP_SENDER_HEADER),
    SAP_RECEIVER_HEADER(true, ExchangePropertyHeaderNames.SAP_RECEIVER_HEADER),
    SAP_FILENAME_HEADER(true, ExchangePropertyHeaderNames.SAP_FILENAME_HEADER),
    
    SAP_PREDECESSOR_IDS_HEADER(true, ExchangePropertyHeaderNames.SAP_PREDECESSOR_IDS_HEADER),
    
    /** JMS related headers. **/
    JMS_MESSAGE_ID_HEADER(false, ExchangePropertyHeaderNames.JMS_MESSAGE_ID_HEADER),
    JMS_DESTINATION_HEADER(false, ExchangePropertyHeaderNames.JMS_DESTINATION_HEADER),
    
    /**
     * This is the hyphenated "SAP-PASSPORT" header, not the SAP_SAPPASSPORT property key.
     */
    SAP_PASSPORT_HEADER(false, ExchangePropertyHeaderNames.SAP_PASSPORT_HEADER),
    
    KAFKA_TOPIC_HEADER(false, ExchangePropertyHeaderNames.KAFKA_TOPIC_HEADER),
    KAFKA_PARTITION_HEADER(false, ExchangePropertyHeaderNames.KAFKA_PARTITION_HEADER),
    KAFKA_OFFSET_HEADER(false, ExchangePropertyHeaderNames.KAFKA_OFFSET_HEADER),
    KAFKA_TIMESTAMP_HEADER(false, ExchangePropertyHeaderNames.KAFKA_TIMESTAMP_HEADER);
    
    

    private final boolean runtimeHeader;
    /**
     * This field is assigned only in the constructor, so it is effectively constant even though it
     * is not declared final.
     */
    private String headerName;

    MonitoringHeaders(boolean runtimeHeader, String headerName) {
        this.runtimeHeader = runtimeHeader;
        this.headerName = headerName;
    }

    /**
     * Package-private, so code outside this package reads the flag only indirectly through
     * listRuntimeHeaders.
     */
    boolean isRuntimeHeader() {
        return this.runtimeHeader;
    }

    /**
     * Each call builds a new HashSet, so a caller may change the result without affecting later
     * calls. Iteration order is not defined.
     */
    public static Set<String> listRuntimeHeaders() {
        final Set<String> runtimeHeaders = new HashSet<>();

        for (final MonitoringHeaders mh : MonitoringHeaders.values()) {
            if (mh.isRuntimeHeader()) {
                runtimeHeaders.add(mh.headerName);
            }
        }
        return runtimeHeaders;
    }
    
    public static Set<String> listHeaders() {
        // The variable is named runtimeHeaders here, but it collects the name of every constant
        // regardless of the flag.
        final Set<String> runtimeHeaders = new HashSet<>();

        for (final MonitoringHeaders mh : MonitoringHeaders.values()) {
           runtimeHeaders.add(mh.headerName);
           }
        return runtimeHeaders;
    }
    
}
