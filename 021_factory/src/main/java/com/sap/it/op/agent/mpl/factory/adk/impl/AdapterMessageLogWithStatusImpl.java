package com.sap.it.op.agent.mpl.factory.adk.impl;

import com.sap.it.api.msglog.adapter.AdapterMessageLogException;
import com.sap.it.api.msglog.adapter.AdapterMessageLogWithStatus;
import com.sap.it.api.msglog.adapter.AdapterStatusEvent;
import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.mpl.MplAttachmentWriter;
import com.sap.it.op.agent.trace.TraceWriteService;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.message.status.MessageStatus;
import com.sap.it.op.mpl.status.MessageStatusEvent;
import com.sap.it.op.mpl.status.StatusEngine;
import com.sap.it.op.mpl.status.StatusProvider;

import java.util.Date;
import java.util.Map;

/**
 * Implementation of the AdapterMessageLogWithStatus from the adapter development kit (ADK). An
 * AdapterMessageLog with a status provider to report the status changes of a message.
 */
public class AdapterMessageLogWithStatusImpl extends AdapterMessageLogImpl implements
    AdapterMessageLogWithStatus {

  private final StatusEngine statusEngine;
  private StatusProvider statusProvider;
  private MessageStatusEvent lastStatusEvent;
  /**
   * Read and set in close and assertOpen under this log's own monitor.
   */
  private Boolean closed;
  private String lastStatusMessage;
  private MessageProcessingLogPart childMplPart;

  public AdapterMessageLogWithStatusImpl(final MessageProcessingLogSink mplSink,
      final MessageProcessingLogPart mplPart, final MplAttachmentWriter mplAttachmentWriter, final StatusEngine statusEngine,
      final String adapterId, final String adapterMessageId, final TraceWriteService traceWriteService) {
    super(mplSink, mplPart, mplAttachmentWriter, adapterId, adapterMessageId, traceWriteService);
    this.statusEngine = statusEngine;
    this.closed = false;
    this.lastStatusEvent = MessageStatusEvent.PROCESSING;
    // Without a status engine no provider is created and no PROCESSING event is reported; close
    // then publishes the part without asking an engine.
    if (statusEngine != null) {
      synchronized (statusEngine) {
        this.statusProvider = statusEngine.createStatusProvider();
      }
      MessageProcessingLogTools.reportEvent(mplPart, statusProvider, this.lastStatusEvent, false);
      // reset the last event to complete so that when the message log is closed we fire completed
      // event
      this.lastStatusEvent = MessageStatusEvent.COMPLETED;
    }
  }

  @Override
  public void putAdapterAttributes(final Map<String, String> attributes) {
    assertOpen();
    super.putAdapterAttributes(attributes);
  }

  @Override
  public void putAdapterAttribute(final String name, final String value) {
    assertOpen();
    super.putAdapterAttribute(name, value);
  }

  /**
   * Idempotent: only the first call reports the last event and completes the part, and later calls
   * do nothing.
   */
  @Override
  public void close() {
    synchronized (this) {
      if (!this.closed) {
        MessageProcessingLogPart mplPart = getMplPart();
        MessageProcessingLogSink mplSink = getMplSink();
        if ((mplPart != null) && (mplSink != null)) {
          MessageProcessingLogTools.reportEvent(mplPart, statusProvider, this.lastStatusEvent, true);
          mplPart.markAsCompleted();
          if (statusEngine != null) {
            statusEngine.removeStatusProvider(statusProvider);
          }
          // Publishes only after the last provider on the engine has been removed, so the message
          // is published once, by the last open log.
          if (statusEngine == null || statusEngine.isEmpty()) {
            mplSink.publish(mplPart);
          }
        }
        // Set even when there is no part or sink, so the log can never be reopened and later
        // writes throw.
        this.closed = true;
      }
    }
  }

  @Override
  protected void assertOpen() {
    synchronized (this) {
      if (this.closed) {
        throw new AdapterMessageLogException("AdapterMessageLog already closed");
      }
    }
  }

  @Override
  public void fireStatusEvent(final AdapterStatusEvent status) {
    fireStatusEvent(status, null);
  }

  @Override
  public void fireStatusEvent(final AdapterStatusEvent status, final String statusMessage) {
    assertOpen();
    // A status other than FAILED maps to null, and close would then report that null event.
    this.lastStatusEvent = mapAdapterStatusEventToMplEvent(status);
    MessageProcessingLogPart mplPart = getMplPart();
    if (mplPart != null) {
      // create a child MPL part for each status event and copy only the model step ID into it
      if (this.childMplPart == null) {
        this.childMplPart = MessageProcessingLogTools.createBranch(mplPart);
      } else {
        this.childMplPart = MessageProcessingLogTools.createChildMpl(childMplPart, new Date());
      }
      String parentModelStepId = mplPart.get(TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);
      if (parentModelStepId != null) {
        childMplPart.put(TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID, parentModelStepId);
      }
      MessageProcessingLogTools.reportEvent(childMplPart, statusProvider, this.lastStatusEvent,
          false);
      if (this.lastStatusEvent.isErrorEvent()) {
        MessageProcessingLogTools.setIntermediateError(mplPart.getRoot());
        // add the status message as an error to the child mpl part.
        childMplPart.put(TypedMessageProcessingLogKeys.TK_ERROR, statusMessage);

        // update the last error in the root mpl part only if the overall message status is not
        // set to abandoned already.
        MessageProcessingLogPart mplRootPart = mplPart.getRoot();
        // Read from the root, because the overall status covers the whole message and not just
        // this adapter's part.
        MessageStatus overallStatus =
            MessageStatus.valueOf(MessageProcessingLogTools.getOverallStatus(mplRootPart));
        if ((overallStatus != MessageStatus.ABANDONED)) {
          // Empty or null messages leave an earlier root last error unchanged.
          if (StringTools.hasContent(statusMessage)) {
            mplRootPart.put(TypedMessageProcessingLogKeys.TK_LAST_ERROR, statusMessage);
          }
          if (parentModelStepId != null) {
            mplRootPart.put(TypedMessageProcessingLogKeys.TK_LAST_ERROR_MODEL_STEP_ID,
                parentModelStepId);
            // add error information only if a model step ID and a status message are present
            if (StringTools.hasContent(statusMessage)) {
              MessageProcessingLogTools.addErrorInformation(mplPart, parentModelStepId, statusMessage);
            }
          }

        }
      }
      childMplPart.setName("Status event fired by adapter " + getAdapterId());
      childMplPart.markAsCompleted();
    }

    this.lastStatusMessage = statusMessage;
  }

  MessageStatusEvent mapAdapterStatusEventToMplEvent(final AdapterStatusEvent status) {
    switch (status) {
      case FAILED:
        return MessageStatusEvent.FAILED;

      default:
        // other status events are not mapped
        return null;

    }
  }

  StatusEngine getStatusEngine() {
    return statusEngine;
  }

  MessageStatusEvent getLastStatusEvent() {
    return lastStatusEvent;
  }

  StatusProvider getStatusProvider() {
    return statusProvider;
  }

  void setLastStatusEvent(final MessageStatusEvent lastStatusEvent) {
    this.lastStatusEvent = lastStatusEvent;
  }

  String getLastStatusMessage() {
    return lastStatusMessage;
  }

  void setLastStatusMessage(final String statusMessage) {
    this.lastStatusMessage = statusMessage;
  }

}
