/*
 * Creates adapter message logs for a Camel exchange by looking up the log sink and MPL
 * configuration in the exchange's Camel registry, adding a new log part for the adapter, and
 * wrapping it in AdapterMessageLogImpl, or in AdapterMessageLogWithStatusImpl together with the
 * exchange's status engine. Before the new part is added, the part currently attached to the
 * exchange is completed or given its last activity, and its model step ID is remembered so the
 * adapter part can inherit it. The attachment writer and trace write service come from OSGi
 * binding and are handed to each created log as they stand at call time.
 */
package com.sap.it.op.agent.mpl.factory.adk.impl;

import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.api.msglog.adapter.AdapterMessageLogFactory;
import com.sap.it.api.msglog.adapter.AdapterMessageLogWithStatus;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.collector.camel.ErrorStepIdUtil;
import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.agent.collector.camel.MplUtil;
import com.sap.it.op.agent.collector.camel.TraceWriter;
import com.sap.it.op.agent.mpl.MplAttachmentWriter;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.trace.TraceWriteService;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKey;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;

import java.util.Objects;

import org.apache.camel.Exchange;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the AdapterMessageLogFactory of the adapter development kit (ADK). Used by adapters
 * to create an adapter message log for a given exchange.
 */
@Component(immediate = true)
@Service
public class AdapterMessageLogFactoryImpl implements AdapterMessageLogFactory {

  private final static Logger LOG = LoggerFactory.getLogger(AdapterMessageLogFactoryImpl.class);

  @Reference
  private MplAttachmentWriter mplAttachmentWriter;

  @Reference
  private TraceWriteService traceWriteService;

  /**
   * Binding null is accepted but logged as a warning, and logs created afterwards receive a null
   * attachment writer.
   */
  public void bindMplAttachmentWriter(final MplAttachmentWriter mplAttachmentWriter) {
    if (mplAttachmentWriter == null) {
      LOG.warn("MplAttachmentWriter is null!");
    }
    this.mplAttachmentWriter = mplAttachmentWriter;
  }

  public void bindTraceWriteService(final TraceWriteService traceWriteService) {
    this.traceWriteService = traceWriteService;
  }

  /**
   * Looks the sink up by its interface's fully qualified class name. A missing entry raises
   * IllegalStateException, so both get methods fail rather than return a log with no sink.
   */
  private MessageProcessingLogSink getMplSink(final Exchange currentCamelExchange) {
    MessageProcessingLogSink retSink = null;
    retSink =
        (MessageProcessingLogSink) currentCamelExchange
            .getContext()
            .getRegistry()
            .lookupByName(
                MessageProcessingLogSink.class.getName());
    if (retSink == null) {
      throw new IllegalStateException("MessageProcessingLogSink could not be found");
    }
    return retSink;
  }

  /**
   * The registry entry name is fixed, and no null check is made here, so whatever the lookup
   * returns is passed on to addMessageProcessingLog.
   */
  private MplConfiguration getMplConfiguration(final Exchange currentCamelExchange) {
    return (MplConfiguration) currentCamelExchange
            .getContext()
            .getRegistry()
            .lookupByName("itOpAgentMplConfiguration");
  }

  @Override
  public AdapterMessageLog getMessageLog(final Object exchange, final String logText,
      final String adapterId, final String adapterMessageId) {
    // Both IDs are checked before the exchange type, so a null ID throws NullPointerException even
    // when the exchange argument is not a Camel Exchange.
    Objects.requireNonNull(adapterId, "adapterId cannot be null");
    Objects.requireNonNull(adapterMessageId, "adapterMessageId cannot be null");

    if (exchange instanceof Exchange) {
      Exchange currentCamelExchange = (Exchange) exchange;

      MplConfiguration mplConfig = getMplConfiguration(currentCamelExchange);
      MessageProcessingLogPart mplPart = null;

      MessageProcessingLogSink mplSink = null;
      mplSink = getMplSink(currentCamelExchange);
      mplPart = createNewMplPart(logText, adapterId, currentCamelExchange, mplConfig, mplSink);
      return new AdapterMessageLogImpl(mplSink, mplPart, mplAttachmentWriter, adapterId, adapterMessageId, traceWriteService);
    }

    // Any argument that is not a Camel Exchange, including null, yields null rather than an
    // exception.
    return null;
  }

  @Override
  public AdapterMessageLogWithStatus getMessageLogWithStatus(final Object exchange,
      final String logText, final String adapterId, final String adapterMessageId) {
    Objects.requireNonNull(adapterId, "adapterId cannot be null");
    Objects.requireNonNull(adapterMessageId, "adapterMessageId cannot be null");

    if (exchange instanceof Exchange) {
      Exchange currentCamelExchange = (Exchange) exchange;

      MplConfiguration mplConfig = getMplConfiguration(currentCamelExchange);
      MessageProcessingLogPart mplPart = null;

      MessageProcessingLogSink mplSink = null;
      mplSink = getMplSink(currentCamelExchange);
      mplPart = createNewMplPart(logText, adapterId, currentCamelExchange, mplConfig, mplSink);
      // The status engine is fetched per exchange from MplUtil and may be null, in which case the
      // status log creates no provider.
      return new AdapterMessageLogWithStatusImpl(mplSink, mplPart, mplAttachmentWriter, MplUtil
          .getInstance().getStatusEngine(currentCamelExchange), adapterId, adapterMessageId, traceWriteService);

    }

    return null;
  }

  /**
   * Returns null when addMessageProcessingLog yields no part. The created log then has no backing
   * part, ignores attribute calls and reports trace as inactive.
   */
  private MessageProcessingLogPart createNewMplPart(final String logText, final String adapterId,
      final Exchange currentCamelExchange, final MplConfiguration mplConfig,
      final MessageProcessingLogSink mplSink) {
    MplUtil util = MplUtil.getInstance();
    MessageProcessingLogPart currentPart =
        MplAccessor.getInstance().getMessageProcessingLog(currentCamelExchange);

    // Read before the current part is completed and before the new part is added, so the step ID
    // comes from the part that was active when the adapter called in.
    String currentPartModelStepId = null;
    if (currentPart != null) {
      currentPartModelStepId =
          getAttributeFromMplPart(currentPart, TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);
    }

    // complete the current part or set its last activity before adding the adapter part
    MessageProcessingLogTools.completePartOrSetLastActivityForModelStep(currentPart);

    MessageProcessingLogPart mplPart =
        MplAccessor.getInstance().addMessageProcessingLog(currentCamelExchange, mplSink, mplConfig,
            null);
    if (mplPart == null) {
      return null;
    }

    util.copySAPHeadersAndPropertiesToMPL(currentCamelExchange, mplPart);
    // For example, a null logText with adapterId "SFTP" gives the name "Adapter processing for:
    // SFTP".
    String mplPartName = (logText != null) ? logText : "Adapter processing for: " + adapterId;
    mplPart.setName(mplPartName);

    addIntegrationArtifactNameIfNotYetPresent(mplPart, currentCamelExchange);

    // The step ID is derived from the previous part (currentPart), not from the new mplPart, which
    // receives it here.
    mplPart.put(TypedMessageProcessingLogKeys.TK_STEP_ID,
        createAdapterApiStepId(currentPart, currentCamelExchange));
    String modelStepId = currentPartModelStepId;
    // Falls back to the tracing step ID of the exchange's from-endpoint definition when there was
    // no previous part or it had no model step ID.
    if (modelStepId == null) {
      modelStepId =
          TraceWriter.getTracingStepId(MplUtil.getInstance().getDefinitionIdOfFromEndpointByUri(
              currentCamelExchange));
    }
    // When neither source gives an ID, the part gets no model step ID and the exchange's error
    // step ID is left unchanged; AdapterMessageLogImpl.writeTrace then stores no trace.
    if (modelStepId != null) {
      mplPart.put(TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID, modelStepId);
      ErrorStepIdUtil.updateModelStepId(currentCamelExchange, modelStepId);
    }
    mplPart.put(TypedMessageProcessingLogKeys.TK_STEP_LABEL,
        "logAdapterProcessing");
    MessageProcessingLogTools.addActivity(mplPart,
        "logAdapterProcessing");
    return mplPart;
  }

  /**
   * Checks if there exists an integration artifact name in the root MessageProcessingLogPart, if not
   * adds the name of the Camel context.
   */
  private void addIntegrationArtifactNameIfNotYetPresent(final MessageProcessingLogPart mplPart,
      final Exchange currentCamelExchange) {
    // The root part holds the context name that AdapterMessageLogImpl.isTraceActive later reads as
    // the integration flow ID.
    MessageProcessingLogPart rootPart = mplPart.getRoot();
    if (!rootPart.containsKey(TypedMessageProcessingLogKeys.TK_CONTEXT_NAME)) {
      rootPart.put(TypedMessageProcessingLogKeys.TK_CONTEXT_NAME, currentCamelExchange.getContext()
          .getName());
    }
  }

  String createAdapterApiStepId(final MessageProcessingLogPart mplPart, final Exchange exchange) {
    String stepId = TraceWriter.getStepId(getStepIdForMplPart(mplPart, exchange));
    return TraceWriter.createAdapterApiStepId(stepId);
  }

  String getAttributeFromMplPart(final MessageProcessingLogPart mplPart,
      final TypedMessageProcessingLogKey<String> key) {
    if (mplPart == null) {
      return null;
    }
    return mplPart.get(key);
  }

  /**
   * Resolution order is the part's own step ID, then the step ID of the from-endpoint definition,
   * then the literal "root", so the result is never null.
   */
  String getStepIdForMplPart(final MessageProcessingLogPart mplPart, final Exchange exchange) {
    String currentStepId =
        getAttributeFromMplPart(mplPart, TypedMessageProcessingLogKeys.TK_STEP_ID);
    if (currentStepId == null) {
      currentStepId =
          TraceWriter.getStepId(MplUtil.getInstance().getDefinitionIdOfFromEndpointByUri(exchange));
      if (currentStepId == null) {
        currentStepId = "root";
      }
    }
    return currentStepId;
  }

  /**
   * Only the currently bound writer is cleared; an unbind for a different instance leaves the
   * field untouched.
   */
  protected void unbindMplAttachmentWriter(final MplAttachmentWriter writer) {
    if (this.mplAttachmentWriter == writer) {
      this.mplAttachmentWriter = null;
    }
  }

  protected void unbindTraceWriteService(final TraceWriteService service) {
    if (this.traceWriteService == service) {
      this.traceWriteService = null;
    }
  }

}
