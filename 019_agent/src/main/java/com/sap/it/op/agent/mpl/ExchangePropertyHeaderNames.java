package com.sap.it.op.agent.mpl;

/**
 * Constant names for exchange properties and headers; the header strings must stay identical to
 * those in MonitoringHeaders, which repeats them as literals.
 */
public final class ExchangePropertyHeaderNames {
    // Internal Process Properties
    /** Holds the currently processed MessageProcessingLog */
    public static final String MPL_PROPERTY = "SAP_MessageProcessingLog";
    /** Holds the unique GUID of the MessageProcessingLog (root) object */
    public static final String MPL_GUID_HEADER_PROPERTY = "SAP_MessageProcessingLogID";
    /** Source of the message */
    public static final String MSG_SOURCE_PROPERTY = "SAP_MessageSource";
    /** Should redelivery be used for the fetched messages */
    public static final String USE_REDELIVERY_HEADER = "SAP_UseRedelivery";
    /** Persist the MessageProcessingLog only on intermediate errors */
    public static final String PERSIST_ONLY_ON_INTERMEDIATE_ERROR_PROPERTY = "SAP_PersistOnlyOnIntermediateError";
    /** Indicate if MPL Logging is to be switched on */
    public static final String IS_MPL_ACTIVE_PROPERTY = "SAP_IS_MPL_ACTIVE";
    /** Indicate if exceptions should be attached as payload to the MessageProcessingLog */
    public static final String PRINT_STACKTRACES_PROPERTY = "SAP_PrintStacktraces";
    /** Correlation ID of a MessageProcessingLog */
    public static final String MPL_CORRELATION_ID_HEADER = "SAP_MplCorrelationId";
    /** Correlate the following MessageProcessingLogs */
    public static final String CORRELATE_MPLS_PROPERTY = "SAP_CorrelateMPLs";
    /** Identifier of pregenerated MPLs */
    public static final String MPL_PREGENERATED_ID_HEADER = "SAP_PregeneratedMplId";
    /** Reuse ID of a MessageProcessingLog */
    public static final String MPL_REUSE_HEADER = "SAP_ReuseMpl";
    /** Is multicast message */
    public static final String MPL_IS_MULTICAST_MESSAGE_PROPERTY = "SAP_isMulticastMessage";
    /** Is component-specific redelivery enabled */
    public static final String COMPONENT_REDELIVERY_ENABLED_PROPERTY = "SAP_isComponentRedeliveryEnabled";
    /** Holds the first step id taken after an exception */
    public static final String SAP_ERROR_MODEL_STEP_ID_PROPERTY = "SAP_ErrorModelStepID";
    /** Single property holding all MPL Monitoring properties */
    public static final String SAP_MONITORING_STATE_PROPERTIES = "SAP_MonitoringStateProperties";
    
    /** Holds the currently processed MessageProcessingLogConfiguration */
    public static final String MPL_CONFIGURATION_PROPERTY = "SAP_MessageProcessingLogConfiguration";
    
    /**
     * Internal log level header; its external counterpart follows.
     */
    public static final String MPL_LOG_LEVEL_HEADER = "SAP_MessageProcessingLogLevel";
    
    public static final String MPL_LOG_LEVEL_EXTERNAL_HEADER = "SAP_MessageProcessingLogLevelExternal"; 
    
    public static final String MPL_LOG_LEVEL_REPLICATION_HEADER = "SAP_MessageProcessingLogLevelReplication";
    
    public static final String MPL_CUSTOM_STATUS_PROPERTY = "SAP_MessageProcessingLogCustomStatus";
    
    public static final String MARK_MESSAGE_AS_FAILED_PROPERTY = "SAP_MarkMessageAsFailed";
    
    /**
     * User-supplied overall, internal and external log level properties.
     */
    public static final String MPL_USER_LOG_LEVEL_OVERALL_PROPERTY = "SAP_MPL_LogLevel_Overall";
    public static final String MPL_USER_LOG_LEVEL_INTERNAL_PROPERTY = "SAP_MPL_LogLevel_Internal";
    public static final String MPL_USER_LOG_LEVEL_EXTERNAL_PROPERTY = "SAP_MPL_LogLevel_External";
      
    public static final String LOGGED_FAULT_PROPERTY = "MPL_LOGGED_FAULT";
    
    public static final String AGGREGATED_EXCHANGE_PROPERTY = "SAP_AggregatedExchangeMarker";

    // Headers
    public static final String SAP_APPLICATION_ID_HEADER = "SAP_ApplicationID";
    public static final String SAP_MESSAGE_TYPE_HEADER = "SAP_MessageType";
    public static final String SAP_SENDER_HEADER = "SAP_Sender";
    public static final String SAP_RECEIVER_HEADER = "SAP_Receiver";
    public static final String SAP_FILENAME_HEADER = "SAP_Filename";

    /** Key to use for overwriting the receiver information using a property */
    public static final String RECEIVER_OVERWRITE_PROPERTY = "SAP_ReceiverOverwrite";
    /** Indicate whether passport transmission should be disabled */
    public static final String SAP_DISABLE_PASSPORT_TRANSMISSION_PROPERTY = "SAP_DisablePassportTransmission";
    
    /** The ID of the inbound model step inside the CXF endpoint */
    public static final String SAP_INBOUND_MODEL_STEP_ID_CXF_PROPERTY = "SAP_InboundModelStepId";
    /** The IDs of all predecessors */
    public static final String SAP_PREDECESSOR_IDS_HEADER = "SapPredecessorMessageProcessingLogId";
    /** The SAP Passport header */
    public static final String SAP_PASSPORT_HEADER = "SAP-PASSPORT";
    
    // JMS related headers
    public static final String JMS_MESSAGE_ID_HEADER = "JMSMessageID";
    public static final String JMS_DESTINATION_HEADER = "JMSDestination";

    // Kafka related headers
    public static final String KAFKA_TOPIC_HEADER = "kafka.TOPIC";
    /**
     * Kafka partition, offset and timestamp headers, listed in MonitoringHeaders as non-runtime
     * headers.
     */
    public static final String KAFKA_PARTITION_HEADER = "kafka.PARTITION";
    public static final String KAFKA_OFFSET_HEADER = "kafka.OFFSET";
    public static final String KAFKA_TIMESTAMP_HEADER = "kafka.TIMESTAMP";
   
    // root part id is kept in a header (not property)
    public static final String SAP_ROOTPART_ID_HEADER = "SAP_MplRootPartId";    
    // the MPL children counter is kept in a header - header is shared across children
    public static final String SAP_MPL_CHILDREN_COUNTER_HEADER = "SAP_MplChildrenCounter";
    
	// headers from policy
	public static final String SAP_POLICY_IN_RESPONSE_HEADER = "SAP_PolicyInResponse";
	/**
	 * Log level header set by the policy engine; a different name from MPL_LOG_LEVEL_HEADER.
	 */
	public static final String SAP_POLICY_ENGINE_MPL_LOG_LEVEL_HEADER = "SAP_MplLogLevel";
 
	
	// monitoring
	public static final String SAP_PASSPORT_PROPERTY = "SAP_SAPPASSPORT";
	public static final String SAP_PASSPORT_STASH_PROPERTY = "SAP_SAPPASSPORT_STASH";
	
	public static final String SAP_DISABLE_MONITORING_HDRS_PROPERTY = "SAP_DisableMonitoringHeaders";
	
	public static final String RUN_ID_PROPERTY = "SAP_RunId";
}
