/*
 * Declares the typed keys under which message processing log values are stored. Each public static
 * final field is built once, when the class is initialized, by passing a Java class and a string
 * name to TypedMessageProcessingLogKey.grantKey. The field's generic parameter states the value
 * type tied to that name. The keys fall into groups: timing and status, recording flags, errors
 * and identifiers, adapter and transport data, retry counters, aggregator data, the tree of log
 * parts, log level, and payload recording. The class has no methods and no state beyond these
 * constants.
 */
package com.sap.it.op.mpl;

import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class contains all <code>TypedMessageProcessingLogKey</code>s which are required to store Message Processing Log.
 */
public class  TypedMessageProcessingLogKeys {

	/**
	 * StartTime, StopTime and UpdateTime all carry java.util.Date values and differ only in the
	 * name granted.
	 */
	public static final TypedMessageProcessingLogKey<Date> TK_START = TypedMessageProcessingLogKey
			.grantKey(Date.class, "StartTime");
	public static final TypedMessageProcessingLogKey<Date> TK_STOP = TypedMessageProcessingLogKey
			.grantKey(Date.class, "StopTime");
	public static final TypedMessageProcessingLogKey<Date> TK_UPDATE_TIME = TypedMessageProcessingLogKey
			.grantKey(Date.class, "UpdateTime");
	public static final TypedMessageProcessingLogKey<String> TK_NAME = TypedMessageProcessingLogKey
			.grantKey(String.class, "Name");
	/**
	 * Status, OverallStatus, CustomStatus and ArchivingStatus are granted under distinct names, so
	 * each status string has a key of its own rather than sharing one.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_STATUS = TypedMessageProcessingLogKey
			.grantKey(String.class, "Status");
	public static final TypedMessageProcessingLogKey<String> TK_OVERALL_STATUS = TypedMessageProcessingLogKey
			.grantKey(String.class, "OverallStatus");
	public static final TypedMessageProcessingLogKey<String> TK_CUSTOM_STATUS = TypedMessageProcessingLogKey
			.grantKey(String.class, "CustomStatus");
	public static final TypedMessageProcessingLogKey<String> TK_ARCHIVING_STATUS = TypedMessageProcessingLogKey
			.grantKey(String.class, "ArchivingStatus");
	/**
	 * The recording keys are typed Boolean, so their values are objects rather than primitive
	 * flags.
	 */
	public static final TypedMessageProcessingLogKey<Boolean> TK_SENDER_MESSAGE_RECORDING_ACTIVE = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "SenderMessageRecordingActive");
	/**
	 * The field name ends in STATUS, but the key is granted under ReceiverMessageRecordingActive
	 * with a Boolean type, in the same form as the sender key above.
	 */
	public static final TypedMessageProcessingLogKey<Boolean> TK_RECEIVER_MESSAGE_RECORDING_STATUS = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "ReceiverMessageRecordingActive");
	public static final TypedMessageProcessingLogKey<Boolean> TK_ATTACHMENT_RECORDING_ACTIVE = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "AttachmentRecordingActive");
	public static final TypedMessageProcessingLogKey<Boolean> TK_PERSIST_STEP_RECORDING_ACTIVE = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "PersistStepRecordingActive");
	/**
	 * IntermediateError is a Boolean flag, kept apart from the String-typed Error and LastError
	 * keys below.
	 */
	public static final TypedMessageProcessingLogKey<Boolean> TK_INTERMEDIATE_ERROR = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "IntermediateError");
	/**
	 * Error and LastError are granted under separate names, both typed String.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_ERROR = TypedMessageProcessingLogKey
			.grantKey(String.class, "Error");
	public static final TypedMessageProcessingLogKey<String> TK_LAST_ERROR = TypedMessageProcessingLogKey
			.grantKey(String.class, "LastError");
	/**
	 * MessageGuid and CorrelationId are both plain String identifiers.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_MESSAGE_GUID = TypedMessageProcessingLogKey
			.grantKey(String.class, "MessageGuid");
	public static final TypedMessageProcessingLogKey<String> TK_CORRELATION_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "CorrelationId");
	
	/**
	 * The name ID is granted in uppercase, unlike the camel-case names around it.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "ID");
	public static final TypedMessageProcessingLogKey<String> TK_MESSAGE_TYPE = TypedMessageProcessingLogKey
			.grantKey(String.class, "MessageType");
	/**
	 * Typed with UserDefinedAttributeTypeV2, the concurrent attribute map, but granted under the
	 * name CustomHeaderProperties.
	 */
	public static final TypedMessageProcessingLogKey<UserDefinedAttributeTypeV2> TK_USER_DEFINED_ATTRIBUTES = TypedMessageProcessingLogKey
			.grantKey(UserDefinedAttributeTypeV2.class, "CustomHeaderProperties");
	/**
	 * The adapter data and its collector use two different types, each granted under its own name.
	 */
	public static final TypedMessageProcessingLogKey<AdapterMonitoringDataType> TK_ADAPTER_ATTRIBUTES = TypedMessageProcessingLogKey
			.grantKey(AdapterMonitoringDataType.class, "AdapterAttributes");
	public static final TypedMessageProcessingLogKey<AdapterMonitoringDataCollectorType> TK_ADAPTER_ATTRIBUTES_COLLECTOR = TypedMessageProcessingLogKey
			.grantKey(AdapterMonitoringDataCollectorType.class, "CollectedAdapterAttributes");
	public static final TypedMessageProcessingLogKey<String> TK_CONTEXT_NAME = TypedMessageProcessingLogKey
			.grantKey(String.class, "ContextName");
	/**
	 * REF_ID is spelled with an underscore and capitals, and that exact string is the granted
	 * name.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_REF_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "REF_ID");
	/**
	 * Java erases generic arguments, so grantKey receives only the raw List class here. The
	 * element type MessageProcessingLogPart exists only in the field's declared type and is
	 * checked only at compile time. The same holds for every List, Set and Map key below.
	 */
	public static final TypedMessageProcessingLogKey<List<MessageProcessingLogPart>> TK_CHILDREN = TypedMessageProcessingLogKey
			.grantKey(List.class, "Children");
	public static final TypedMessageProcessingLogKey<MessageProcessingLogPartCollection> TK_PART_COLLECTION = TypedMessageProcessingLogKey
			.grantKey(MessageProcessingLogPartCollection.class, "PartCollection");
	/**
	 * TransactionCount is typed Integer.
	 */
	public static final TypedMessageProcessingLogKey<Integer> TK_TRANSACTION_COUNT = TypedMessageProcessingLogKey
			.grantKey(Integer.class, "TransactionCount");
	/**
	 * MessageSize uses Long, so a size above Integer.MAX_VALUE (2,147,483,647) still fits, unlike
	 * the Integer-typed counters.
	 */
	public static final TypedMessageProcessingLogKey<Long> TK_MESSAGE_SIZE = TypedMessageProcessingLogKey
			.grantKey(Long.class, "MessageSize");
	/**
	 * SenderId and ReceiverId each hold one String, while ReceiverIds further down holds a Set of
	 * them.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_SENDER_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "SenderId");
	public static final TypedMessageProcessingLogKey<String> TK_RECEIVER_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "ReceiverId");
	/**
	 * TraceIds holds Long elements behind a raw List class.
	 */
	public static final TypedMessageProcessingLogKey<List<Long>> TK_TRACE_IDS = TypedMessageProcessingLogKey
			.grantKey(List.class, "TraceIds");
	public static final TypedMessageProcessingLogKey<Set<String>> TK_RECEIVER_IDS = TypedMessageProcessingLogKey
			.grantKey(Set.class, "ReceiverIds");
	/**
	 * LocalSuccessors and LocalPredecessors are both Sets of String ids granted with the raw Set
	 * class.
	 */
	public static final TypedMessageProcessingLogKey<Set<String>> TK_LOCAL_SUCCESSOR_IDS = TypedMessageProcessingLogKey
			.grantKey(Set.class, "LocalSuccessors");
	public static final TypedMessageProcessingLogKey<Set<String>> TK_LOCAL_PREDECESSOR_IDS = TypedMessageProcessingLogKey
			.grantKey(Set.class, "LocalPredecessors");
	/**
	 * MessageContent is typed as a single String.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_MESSAGE_CONTENT = TypedMessageProcessingLogKey
			.grantKey(String.class, "MessageContent");
	
	/**
	 * This key and the next three share the Cxf. prefix in their names, which separates them from
	 * unprefixed names such as ComponentType.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_BUS_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "Cxf.BusId");
	public static final TypedMessageProcessingLogKey<String> TK_SEQUENCE_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "Cxf.SequenceId");
	public static final TypedMessageProcessingLogKey<String> TK_DIRECTION = TypedMessageProcessingLogKey
			.grantKey(String.class, "Cxf.Direction");
	public static final TypedMessageProcessingLogKey<String> TK_ENDPOINT_ADDRESS = TypedMessageProcessingLogKey
			.grantKey(String.class, "Cxf.EndpointAddress");
	public static final TypedMessageProcessingLogKey<String> TK_COMPONENT_TYPE = TypedMessageProcessingLogKey
			.grantKey(String.class, "ComponentType");
	/**
	 * The key for the node name is granted under the shorter name Node.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_NODE_NAME = TypedMessageProcessingLogKey
			.grantKey(String.class, "Node");
	/**
	 * Retry Count, Max. Retries and Persist Retry Count contain spaces and a period inside the
	 * granted name. Those characters are part of the key strings.
	 */
	public static final TypedMessageProcessingLogKey<Integer> TK_RETRY_COUNT = TypedMessageProcessingLogKey
			.grantKey(Integer.class, "Retry Count");
	public static final TypedMessageProcessingLogKey<Integer> TK_MAX_RETRY_COUNT = TypedMessageProcessingLogKey
			.grantKey(Integer.class, "Max. Retries");
	public static final TypedMessageProcessingLogKey<Integer> TK_PERSIST_RETRY_COUNT = TypedMessageProcessingLogKey
			.grantKey(Integer.class, "Persist Retry Count");
	/**
	 * File holds a String, not a file object.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_FILE = TypedMessageProcessingLogKey
			.grantKey(String.class, "File");
	
	/**
	 * StepId, ModelStepId and LastErrorModelStepId are three separate String keys.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_STEP_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "StepId");
	
	public static final TypedMessageProcessingLogKey<String> TK_MODEL_STEP_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "ModelStepId");
	
	public static final TypedMessageProcessingLogKey<String> TK_LAST_ERROR_MODEL_STEP_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "LastErrorModelStepId");
	
	/**
	 * ExchangeId is a plain String.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_EXCHANGE_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "ExchangeId");
	
	/**
	 * Sent To URI holds a String, not java.net.URI; AttachmentURI further down is the only key
	 * typed with URI.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_SENT_TO_URI = TypedMessageProcessingLogKey
			.grantKey(String.class, "Sent To URI");
	/**
	 * Time Taken is typed Long, and its name carries no unit.
	 */
	public static final TypedMessageProcessingLogKey<Long> TK_TIME_TAKEN= TypedMessageProcessingLogKey
			.grantKey(Long.class, "Time Taken");
	
	// Aggregator
	public static final TypedMessageProcessingLogKey<String> TK_AGGREGATE_COMPLETED_BY = TypedMessageProcessingLogKey
			.grantKey(String.class, "AggregateCompletedBy");
	/**
	 * AggregateCorrelationId is a separate name from CorrelationId above, so the two values are
	 * held under different keys.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_AGGREGATE_CORRELATION_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "AggregateCorrelationId");
	/**
	 * The suffix [min] is part of the granted name string itself; the value type is Long.
	 */
	public static final TypedMessageProcessingLogKey<Long> TK_AGGREGATE_TIMED_OUT_AFTER = TypedMessageProcessingLogKey
			.grantKey(Long.class, "AggregateTimedOutAfter[min]");
	/**
	 * AggregationSequenceNumber is an Integer and AggregationIsLastMessage a Boolean.
	 */
	public static final TypedMessageProcessingLogKey<Integer> TK_AGGREGATION_SEQUENCE_NUMBER = TypedMessageProcessingLogKey
			.grantKey(Integer.class, "AggregationSequenceNumber");
	public static final TypedMessageProcessingLogKey<Boolean> TK_AGGREGATION_IS_LAST_MESSAGE = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "AggregationIsLastMessage");
	/**
	 * LastMessageNumber is typed Integer.
	 */
	public static final TypedMessageProcessingLogKey<Integer> TK_LAST_MESSAGE_NUMBER = TypedMessageProcessingLogKey
			.grantKey(Integer.class, "LastMessageNumber");
	/**
	 * ReceivedSequenceNumbers is typed String, not a collection, unlike the Integer sequence
	 * number above.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_RECEIVED_SEQUENCE_NUMBERS = TypedMessageProcessingLogKey
			.grantKey(String.class, "ReceivedSequenceNumbers");
	/**
	 * Attachments holds AttachmentType elements behind the raw List class.
	 */
	public static final TypedMessageProcessingLogKey<List<AttachmentType>> TK_ATTACHMENTS = TypedMessageProcessingLogKey
			.grantKey(List.class, "Attachments");
	/**
	 * AttachmentName and AttachmentURI type the name as a String and the location as java.net.URI.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_ATTACHMENT_NAME = TypedMessageProcessingLogKey
			.grantKey(String.class, "AttachmentName");
	public static final TypedMessageProcessingLogKey<URI> TK_ATTACHMENT_URI = TypedMessageProcessingLogKey
			.grantKey(URI.class, "AttachmentURI");
	public static final TypedMessageProcessingLogKey<Boolean> TK_PRESERVE_UDA = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "PreserveUda");
	/**
	 * TechnicalMpl, SurrogateRoot and ReceiverFromHeader are all Boolean flags.
	 */
	public static final TypedMessageProcessingLogKey<Boolean> TK_TECHNICAL_MPL = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "TechnicalMpl");
	
	public static final TypedMessageProcessingLogKey<Boolean> TK_SURROGATE_ROOT = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "SurrogateRoot");

	public static final TypedMessageProcessingLogKey<Boolean> TK_RECEIVER_FROM_HEADER = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "ReceiverFromHeader");

	/**
	 * LoggedException is typed with Exception, so a subclass instance also matches the declared
	 * type.
	 */
	public static final TypedMessageProcessingLogKey<Exception> TK_LOGGED_EXCEPTION = TypedMessageProcessingLogKey
			.grantKey(Exception.class, "LoggedException");
	
	
	// Tree-related key
	public static final TypedMessageProcessingLogKey<String> TK_BRANCH_ID = TypedMessageProcessingLogKey.grantKey(String.class,"BranchId");
	/**
	 * BranchCounter is an Integer, while the branch, root part and parent part identifiers are
	 * Strings.
	 */
	public static final TypedMessageProcessingLogKey<Integer> TK_BRANCH_COUNTER = TypedMessageProcessingLogKey.grantKey(Integer.class,"BranchCounter");
	public static final TypedMessageProcessingLogKey<String> TK_ROOT_PART_ID = TypedMessageProcessingLogKey.grantKey(String.class,"RootPartId");
	public static final TypedMessageProcessingLogKey<String> TK_BRANCH_PARENT_PART_ID = TypedMessageProcessingLogKey.grantKey(String.class,"BranchParentPartId");
	/**
	 * markedAsCompleted is the only granted name here that begins in lowercase.
	 */
	public static final TypedMessageProcessingLogKey<Boolean> TK_MARKED_AS_COMPLETED = TypedMessageProcessingLogKey.grantKey(Boolean.class, "markedAsCompleted");
	/**
	 * ChildCount and ChildrenCounter are two distinct Integer keys with different names.
	 */
	public static final TypedMessageProcessingLogKey<Integer> TK_CHILD_COUNT = TypedMessageProcessingLogKey.grantKey(Integer.class,"ChildCount");
	public static final TypedMessageProcessingLogKey<Integer> TK_CHILDREN_COUNTER = TypedMessageProcessingLogKey.grantKey(Integer.class,"ChildrenCounter");
	// Log level MPL
	public static final TypedMessageProcessingLogKey<String> TK_MPL_LOG_LEVEL = TypedMessageProcessingLogKey
			.grantKey(String.class, "LogLevel");
	/**
	 * LogLevel and LogLevelReplication are separate String keys.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_MPL_LOG_LEVEL_REPLICATION = TypedMessageProcessingLogKey
			.grantKey(String.class, "LogLevelReplication");
	public static final TypedMessageProcessingLogKey<String> TK_STEP_LABEL = TypedMessageProcessingLogKey
			.grantKey(String.class, "StepLabel");
	/**
	 * ProcessId and TransactionId are plain Strings.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_PROCESS_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "ProcessId");
	public static final TypedMessageProcessingLogKey<String> TK_TRANSACTION_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "TransactionId");
	/**
	 * PreviousComponentName and OriginComponentName are separate String keys.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_PREVIOUS_COMPONENT_NAME = TypedMessageProcessingLogKey
			.grantKey(String.class, "PreviousComponentName");
	public static final TypedMessageProcessingLogKey<String> TK_ORIGIN_COMPONENT_NAME = TypedMessageProcessingLogKey
			.grantKey(String.class, "OriginComponentName");
	
	//Payload recording key
	public static final TypedMessageProcessingLogKey<Boolean> TK_PAYLOAD_RECORDING_STATUS = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "PayloadRecordingStatus");
	/**
	 * Granted under the shorter name PayloadRecordingMSI, which differs from the field name.
	 */
	public static final TypedMessageProcessingLogKey<String> TK_PAYLOAD_RECORDING_MODEL_STEP_ID = TypedMessageProcessingLogKey
			.grantKey(String.class, "PayloadRecordingMSI");
	
	/**
	 * RecordReceivedRequestActive is a Boolean flag.
	 */
	public static final TypedMessageProcessingLogKey<Boolean> TK_RECORD_RECEIVED_REQUEST_ACTIVE = TypedMessageProcessingLogKey
			.grantKey(Boolean.class, "RecordReceivedRequestActive");
	
	/**
	 * ProcessedModelSteps maps String keys to Integer values behind the raw Map class.
	 */
	public static final TypedMessageProcessingLogKey<Map<String,Integer>> TK_PROCESSED_MODEL_STEPS = TypedMessageProcessingLogKey
			.grantKey(Map.class, "ProcessedModelSteps");
	
	/**
	 * Errors and Warnings share the type Map<String,String> but are granted under separate names.
	 */
	public static final TypedMessageProcessingLogKey<Map<String,String>> TK_ERRORS = TypedMessageProcessingLogKey
			.grantKey(Map.class, "Errors");
	public static final TypedMessageProcessingLogKey<Map<String,String>> TK_WARNINGS = TypedMessageProcessingLogKey
			.grantKey(Map.class, "Warnings");
	/**
	 * TraceKeys holds Strings, and Activities holds ActivityType elements, both behind the raw
	 * List class.
	 */
	public static final TypedMessageProcessingLogKey<List<String>> TK_TRACE_KEYS = TypedMessageProcessingLogKey
			.grantKey(List.class, "TraceKeys");
	public static final TypedMessageProcessingLogKey<List<ActivityType>> TK_ACTIVITIES = TypedMessageProcessingLogKey
			.grantKey(List.class, "Activities");
	
	

}
