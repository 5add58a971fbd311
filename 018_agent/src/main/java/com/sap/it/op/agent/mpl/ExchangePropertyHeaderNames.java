/*
 * Holds only string constants that serve as keys for reading and writing message headers and
 * exchange properties, so that callers share one spelling for each key. The class is final and
 * declares no instance members, so it is used only through its static fields. MonitoringHeaders
 * builds its entries from a subset of these constants, so a change to one of those values also
 * changes the header sets that enum returns. The literal values are what actually get matched at
 * runtime, so changing a value changes which header or property is found, even if every caller
 * still uses the constant.
 */
package com.sap.it.op.agent.mpl;

/** Centralize all property and header names. This is a final class with constants only. */
public final class ExchangePropertyHeaderNames {

  /**
   * Use constants to avoid spelling typos. This mechanism is only applicable to Camel custom
   * components. The old mechanism is still available such as:<br>
   * <ul>
   * <li>then sapMonitoringProp = message.getHeader("myProp");</li>
   * <li>exchange.getProperty("myProp");</li>
   * </ul>
   */

  public static final String MPL_PROPERTY = "SAP_MessageProcessingLog";

  /**
   * The value differs from MPL_PROPERTY only by the trailing "ID". MonitoringHeaders lists it as a
   * runtime header.
   */
  public static final String MPL_GUID_HEADER_PROPERTY = "SAP_MessageProcessingLogID";

  public static final String MSG_SOURCE_PROPERTY = "SAP_MessageSource";

  public static final String USE_REDELIVERY_HEADER = "SAP_UseRedelivery";

  public static final String PERSIST_ONLY_ON_INTERMEDIATE_ERROR_PROPERTY =
      "SAP_PersistOnlyOnIntermediateError";

  public static final String IS_MPL_ACTIVE_PROPERTY = "SAP_IS_MPL_ACTIVE";

  public static final String PRINT_STACKTRACES_PROPERTY = "SAP_PrintStacktraces";

  public static final String MPL_CORRELATION_ID_HEADER = "SAP_MplCorrelationId";

  public static final String CORRELATE_MPLS_PROPERTY = "SAP_CorrelateMPLs";

  public static final String MPL_PREGENERATED_ID_HEADER = "SAP_PregeneratedMplId";

  public static final String MPL_REUSE_HEADER = "SAP_ReuseMpl";

  public static final String MPL_IS_MULTICAST_MESSAGE_PROPERTY = "SAP_isMulticastMessage";

  /** The value is a boolean(true/false) **/
  public static final String COMPONENT_REDELIVERY_ENABLED_PROPERTY = "SAP_isComponentRedeliveryEnabled";

  public static final String SAP_ERROR_MODEL_STEP_ID_PROPERTY = "SAP_ErrorModelStepID";

  public static final String SAP_MONITORING_STATE_PROPERTIES = "SAP_MonitoringStateProperties";

  /** The key for getting Message Processing Configuration from the configuration provider (e.g: iflow configuration service). */
  public static final String MPL_CONFIGURATION_PROPERTY = "SAP_MessageProcessingLogConfiguration";

  /**
   * Both log level keys are listed by MonitoringHeaders as runtime headers.
   */
  public static final String MPL_LOG_LEVEL_HEADER = "SAP_MessageProcessingLogLevel";

  public static final String MPL_LOG_LEVEL_REPLICATION_HEADER = "SAP_MessageProcessingLogLevelReplication";

  public static final String MPL_CUSTOM_STATUS_PROPERTY = "SAP_MessageProcessingLogCustomStatus";

  public static final String MARK_MESSAGE_AS_FAILED_PROPERTY = "SAP_MarkMessageAsFailed";

  /**
   * Unlike most keys here, the value does not start with "SAP_".
   */
  public static final String LOGGED_FAULT_PROPERTY = "MPL_LOGGED_FAULT";

  //Property set by aggregate class to mark an exchange belonging to a particular aggregation
  public static final String AGGREGATED_EXCHANGE_PROPERTY = "SAP_AggregatedExchangeMarker";
  
  /* ********************* Pre-defined MPL custom headers ********************* */
  public static final String SAP_APPLICATION_ID_HEADER = "SAP_ApplicationID";

  public static final String SAP_MESSAGE_TYPE_HEADER = "SAP_MessageType";

  public static final String SAP_SENDER_HEADER = "SAP_Sender";

  public static final String SAP_RECEIVER_HEADER = "SAP_Receiver";

  public static final String SAP_FILENAME_HEADER = "SAP_Filename";

  public static final String RECEIVER_OVERWRITE_PROPERTY = "SAP_ReceiverOverwrite";

  public static final String SAP_DISABLE_PASSPORT_TRANSMISSION_PROPERTY = "SAP_DisablePassportTransmission";

  public static final String SAP_INBOUND_MODEL_STEP_ID_CXF_PROPERTY = "SAP_InboundModelStepId";

  /**
   * The value must be matched exactly. It has no underscore after "Sap", unlike the constant name.
   */
  public static final String SAP_PREDECESSOR_IDS_HEADER = "SapPredecessorMessageProcessingLogId";

  /**
   * The hyphenated header key is a different string from SAP_PASSPORT_PROPERTY ("SAP_SAPPASSPORT")
   * and from its stash key, so a header and a property never collide.
   */
  public static final String SAP_PASSPORT_HEADER = "SAP-PASSPORT";
  
  /**
   * These values are the standard JMS header names JMSMessageID and JMSDestination.
   */
  public static final String JMS_MESSAGE_ID_HEADER = "JMSMessageID";

  public static final String JMS_DESTINATION_HEADER = "JMSDestination";

  /**
   * The Kafka keys use dotted lowercase-prefixed names rather than the "SAP_" convention, so they
   * must be kept byte for byte.
   */
  public static final String KAFKA_TOPIC_HEADER = "kafka.TOPIC";
  
  public static final String KAFKA_PARTITION_HEADER = "kafka.PARTITION";

  public static final String KAFKA_OFFSET_HEADER = "kafka.OFFSET";
  
  public static final String KAFKA_TIMESTAMP_HEADER = "kafka.TIMESTAMP";

  public static final String SAP_ROOTPART_ID_HEADER = "SAP_MplRootPartId";

  public static final String SAP_MPL_CHILDREN_COUNTER_HEADER = "SAP_MplChildrenCounter";

  public static final String SAP_POLICY_IN_RESPONSE_HEADER = "SAP_PolicyInResponse";

  public static final String SAP_PASSPORT_PROPERTY = "SAP_SAPPASSPORT";

  public static final String SAP_PASSPORT_STASH_PROPERTY = "SAP_SAPPASSPORT_STASH";

  public static final String SAP_DISABLE_MONITORING_HDRS_PROPERTY = "SAP_DisableMonitoringHeaders";

  public static final String RUN_ID_PROPERTY = "SAP_RunId";

}
