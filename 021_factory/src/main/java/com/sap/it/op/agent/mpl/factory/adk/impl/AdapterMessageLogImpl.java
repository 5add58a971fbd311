/*
 * Adapter-facing message log backed by one MPL part; when that part is null, attribute calls do
 * nothing and trace is reported inactive. Attribute calls lazily create the part's adapter
 * monitoring data, stamped with the adapter and adapter message IDs, add the attributes, and
 * register that data with the part's shared collector. Trace writing checks that the message came
 * from createTraceMessage and that tracing is active for the root part's context name. It then
 * copies the content into an internal TraceMessage tagged with the root's message GUID, the run ID
 * and this part's model step ID, stores it through the trace write service and records the
 * returned key on the part.
 */
package com.sap.it.op.agent.mpl.factory.adk.impl;

import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.api.msglog.adapter.AdapterTraceMessage;
import com.sap.it.api.msglog.adapter.AdapterTraceMessageType;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.mpl.MplAttachmentWriter;
import com.sap.it.op.agent.mpl.factory.impl.MessageLogImpl;
import com.sap.it.op.agent.trace.TraceWriteService;
import com.sap.it.op.mpl.AdapterMonitoringDataCollectorType;
import com.sap.it.op.mpl.AdapterMonitoringDataType;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.trace.TraceMessage;
import com.sap.it.op.mpl.trace.TraceMessageType;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the {@link AdapterMessageLog}, backed by a {@link MessageProcessingLogPart}.
 */
public class AdapterMessageLogImpl extends MessageLogImpl implements AdapterMessageLog {

  private static Logger LOG = LoggerFactory.getLogger(AdapterMessageLogImpl.class);

  private final String adapterId;
  private final String adapterMessageId;
  private final MessageProcessingLogSink mplSink;
  /**
   * Held from creation; isTraceActive and writeTrace treat null as tracing unavailable.
   */
  private final TraceWriteService traceWriteService;

  public AdapterMessageLogImpl(final MessageProcessingLogSink mplSink,
      final MessageProcessingLogPart mplPart, final MplAttachmentWriter mplAttachmentWriter, final String adapterId, final String adapterMessageId,
      final TraceWriteService traceWriteService) {
    super(mplPart, mplAttachmentWriter);
    this.mplSink = mplSink;
    this.adapterId = adapterId;
    this.adapterMessageId = adapterMessageId;
    this.traceWriteService = traceWriteService;
  }

  /**
   * Returns the existing monitoring data, or grants a new entry and stamps it with the adapter
   * IDs. The IDs are set only on creation, so later calls never overwrite them.
   */
  AdapterMonitoringDataType assertAdapterMonitoringDataExistence() {
    AdapterMonitoringDataType monitoringData =
        getMplPart().get(TypedMessageProcessingLogKeys.TK_ADAPTER_ATTRIBUTES);
    if (monitoringData == null) {
      monitoringData =
          getMplPart().grant(TypedMessageProcessingLogKeys.TK_ADAPTER_ATTRIBUTES);
      monitoringData.setAdapterId(this.adapterId);
      monitoringData.setAdapterMessageId(this.adapterMessageId);
    }
    return monitoringData;
  }

  private boolean backingMplPartDoesNotExist() {
    return getMplPart() == null;
  }

  /**
   * Runs after every attribute call and passes the part's start time along with the data to the
   * collector obtained through grantShared.
   */
  void collectAdapterData(final AdapterMonitoringDataType monitoringData) {
    AdapterMonitoringDataCollectorType collectedAdapterData =
        getMplPart().grantShared(TypedMessageProcessingLogKeys.TK_ADAPTER_ATTRIBUTES_COLLECTOR);
    collectedAdapterData.addAdapterMonitoringData(monitoringData, getMplPart().getStartTime());
  }

  /**
   * Adds adapter attributes to the {@link MessageProcessingLogPart}. If
   * putAdapterAttributes has already been called before, the new attributes are added
   * to previous ones.
   */
  @Override
  public void putAdapterAttributes(final Map<String, String> attributes) {
    // assertOpen runs before the null-part check, so its closed-state check applies even when
    // there is no backing part.
    assertOpen();
    if (backingMplPartDoesNotExist()) {
      return;
    }

    AdapterMonitoringDataType monitoringData = assertAdapterMonitoringDataExistence();
    monitoringData.addAdapterMonitoringAttributes(attributes);
    collectAdapterData(monitoringData);
  }

  /**
   * Adds a single adapter attribute to the {@link MessageProcessingLogPart}. If
   * putAdapterAttribute has already been called before, the new attribute is added
   * to the previous ones.
   */
  @Override
  public void putAdapterAttribute(final String name, final String value) {
    assertOpen();
    if (backingMplPartDoesNotExist()) {
      return;
    }

    AdapterMonitoringDataType monitoringData = assertAdapterMonitoringDataExistence();
    monitoringData.addAdapterMonitoringAttribute(name, value);
    collectAdapterData(monitoringData);
  }

  MessageProcessingLogSink getMplSink() {
    return mplSink;
  }

  protected String getAdapterId() {
    return adapterId;
  }

  @Override
  public boolean isTraceActive() {
    MessageProcessingLogPart mpl = getMplPart();

    if (mpl == null) {
      LOG.debug("Cannot determine the trace activity: Message Processing Log part is null. Returning trace as inactive.");
      return false;
    }

    // The context name is read from the root part, where the factory stores the Camel context name
    // if it is absent.
    MessageProcessingLogPart rootMpl = mpl.getRoot();
    String integrationFlowId = rootMpl.get(TypedMessageProcessingLogKeys.TK_CONTEXT_NAME);

    // Without a trace write service, tracing counts as inactive and a warning is logged.
    if (traceWriteService != null) {
      return traceWriteService.isTraceActive(integrationFlowId);
    }

    LOG.warn("TraceWriteService is null!");
    return false;
  }

  @Override
  public AdapterTraceMessage createTraceMessage(final AdapterTraceMessageType traceMessageType, final byte[] body,
      final boolean includeAttachments) {
    return new AdapterTraceMessageImpl(traceMessageType, body, false);
  }

  @Override
  public void writeTrace(final AdapterTraceMessage traceMessage) {
    Objects.requireNonNull(traceMessage, "traceMessage cannot be null");

    // Exact class match: other implementations and subclasses of AdapterTraceMessageImpl are both
    // rejected, since the cast below relies on this class's getters.
    if (!AdapterTraceMessageImpl.class.equals(traceMessage.getClass())) {
      throw new IllegalArgumentException(
          "traceMessage instance was not created with AdapterMessageLog.createTraceMessage()");
    }

    // Checked after argument validation, so an invalid message throws even when tracing is off.
    if (!isTraceActive()) {
      LOG.debug("Cannot write trace message: Trace is not active");
      return;
    }

    AdapterTraceMessageImpl traceMessageImpl = (AdapterTraceMessageImpl) traceMessage;

    MessageProcessingLogPart mpl = getMplPart();
    // The MPL ID and run ID come from the root part, while the model step ID comes from this
    // adapter part.
    String mplId = mpl.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
    String runId = mpl.getRoot().getId();
    String modelStepId = mpl.get(TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);

    // Without a model step ID the trace cannot be tied to an iflow model element, so nothing is
    // stored and no key is added.
    if (modelStepId == null) {
      LOG.debug("Cannot write trace message: model step ID not found");
      return;
    }

    TraceMessage internalTraceMessage = new TraceMessage();
    internalTraceMessage.setIflowModelElementId(modelStepId);
    internalTraceMessage.setMplId(mplId);
    internalTraceMessage.setRunId(runId);

    internalTraceMessage.setType(getTraceMessageType(traceMessageImpl.getType()));
    internalTraceMessage.setBody(traceMessageImpl.getBody());
    internalTraceMessage.setTruncated(traceMessageImpl.isTruncated());

    internalTraceMessage.setEncoding(traceMessageImpl.getEncoding());

    internalTraceMessage.setHeaders(traceMessageImpl.getHeaders());
    internalTraceMessage.setExchangeProperties(traceMessageImpl.getProperties());

    if (traceWriteService != null) {
      String traceKey = traceWriteService.store(internalTraceMessage);
      // The key returned by store is recorded on this adapter part rather than on the root.
      MessageProcessingLogTools.addTraceKey(mpl, traceKey);
    } else {
      LOG.warn("TraceWriteService is null!");
    }

  }

  /**
   * Maps each of the six adapter trace types to the internal type of the same name. Any other
   * constant throws IllegalArgumentException, and a null argument throws NullPointerException from
   * the switch.
   */
  TraceMessageType getTraceMessageType(final AdapterTraceMessageType adapterTraceMessageType) {
    switch (adapterTraceMessageType) {
      case RECEIVER_INBOUND:
        return TraceMessageType.RECEIVER_INBOUND;

      case RECEIVER_INBOUND_FAULT:
        return TraceMessageType.RECEIVER_INBOUND_FAULT;

      case RECEIVER_OUTBOUND:
        return TraceMessageType.RECEIVER_OUTBOUND;

      case SENDER_INBOUND:
        return TraceMessageType.SENDER_INBOUND;

      case SENDER_OUTBOUND:
        return TraceMessageType.SENDER_OUTBOUND;

      case SENDER_OUTBOUND_FAULT:
        return TraceMessageType.SENDER_OUTBOUND_FAULT;

      default:
        throw new IllegalArgumentException("Adatper trace message type " + adapterTraceMessageType + " is not supported");
    }
  }

}
