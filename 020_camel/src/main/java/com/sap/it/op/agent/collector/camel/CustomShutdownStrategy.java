/*
 * Extends Camel's default shutdown so that exchanges still inflight when shutdown begins are
 * closed out in the message processing log. The inflight exchanges are captured first and the
 * default shutdown then runs. For each captured exchange that has an MPL whose root overall status
 * is not final, a new MPL part is added that copies the previous part's step IDs. That part gets
 * an ABANDONED status event, the abandonment error is written to the part and the root, and the
 * root is published through the MessageProcessingLogSink OSGi service, which is found via
 * Activator's bundle context. The constructors, setTimeout and doStart only add debug logging
 * before delegating.
 */
package com.sap.it.op.agent.collector.camel;

import com.sap.it.commons.nls.NLS;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.collector.camel.nls.internal.Messages;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.message.status.MessageStatus;
import com.sap.it.op.mpl.status.MessageStatusEvent;
import com.sap.it.op.mpl.status.StatusEngine;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultShutdownStrategy;
import org.apache.camel.spi.InflightRepository.InflightExchange;
import org.apache.camel.spi.RouteStartupOrder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This custom shutdown strategy marks the messages of exchanges that are still
 * inflight at shutdown as abandoned.
 */
public class CustomShutdownStrategy extends DefaultShutdownStrategy {

    private static final Logger LOG = LoggerFactory.getLogger(CustomShutdownStrategy.class);

    public CustomShutdownStrategy() {
        LOG.debug("CustomShutdownStrategy()");
    }

    public CustomShutdownStrategy(CamelContext camelContext) {
        super(camelContext);
        LOG.debug("CustomShutdownStrategy(CamelContext camelContext)");
    }

    @Override
    public void setTimeout(long timeout) {
        LOG.debug("setTimeout(long timeout): {}", timeout);
        super.setTimeout(timeout);
    }

    @Override
    protected void doStart() throws Exception {
        LOG.debug("doStart()");
        super.doStart();
    }

    /**
     * Collects the inflight exchanges before the default shutdown and, after it, marks those whose
     * MPL is not yet in a final state as abandoned, records the error on the MPL part and root
     * and publishes the root MPL.
     */
    @Override
    public boolean doShutdown(CamelContext context, List<RouteStartupOrder> routes,
                              long timeout, TimeUnit timeUnit, boolean suspendOnly,
                              boolean abandonAfterTimeout, boolean forceShutdown)
        throws Exception {
        LOG.debug("doShutdown(CamelContext context,...)");
        // The inflight repository is browsed before the default shutdown runs, so the exchanges
        // still active at that moment are known.
        Collection<InflightExchange> inflightExchangesBeforeShutdown = getInflightExchangesBeforeShutdown(context, routes);
        // Exceptions from the default shutdown propagate and skip abandonment. Otherwise its
        // result is returned unchanged, whatever abandonment does.
        boolean shutdownSuccess = super.doShutdown(context, routes, timeout, timeUnit, suspendOnly, abandonAfterTimeout, forceShutdown);
        // This runs whether the default shutdown reported success or not.
        abandonNonFinalExchanges(inflightExchangesBeforeShutdown);
        return shutdownSuccess;
    }

    private void reportAbandonedEvent(Exchange exchange, MessageProcessingLogPart mplPart) {
        // Locking the status engine serializes this event report with any other code that
        // synchronizes on the same engine instance.
        StatusEngine statusEngine = MplUtil.getInstance().getStatusEngine(exchange);
        if (statusEngine != null) {
            synchronized (statusEngine) {
                MessageProcessingLogTools.reportEvent(mplPart, statusEngine.createStatusProvider(),
                        MessageStatusEvent.ABANDONED,
                        false
                );
            }
        } else {
            // Without a status engine no ABANDONED event is reported, but the caller still records
            // the error and publishes.
            LOG.error("No StatusEngine available for ExchangeId: {} / MplId: {}",
                    exchange.getExchangeId(), mplPart.getRoot().getId());
        }
    }

    private Collection<InflightExchange> getInflightExchangesBeforeShutdown(CamelContext context,
            List<RouteStartupOrder> routes) {
        LOG.debug("#routes: {}", routes.size());
        Collection<InflightExchange> inflightExchanges = context.getInflightRepository().browse();
        LOG.debug("#inflightExchanges: {}", inflightExchanges.size());
        return inflightExchanges;
    }

    private void abandonNonFinalExchanges(Collection<InflightExchange> inflightExchanges) {
        for (InflightExchange inflightExchange : inflightExchanges) {
            // only process exchanges which are not yet in final state
            Exchange exchange = inflightExchange.getExchange();
            // Exchanges with no MPL part are skipped entirely.
            MessageProcessingLogPart prevMplPart = MplAccessor.getInstance().getMessageProcessingLog(exchange);
            if (prevMplPart == null) continue;
            MessageProcessingLogPart rootPart = prevMplPart.getRoot();
            // The status is read from the root part, so one final root stops every part of that
            // message from being abandoned.
            MessageStatus finalStatus = MessageStatus.valueOf(rootPart.get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS));
            if (finalStatus.isFinalStatus()) {
                LOG.debug("Not abandoning Exchange {}; MPL {} because it has already final state {}",
                        exchange.getExchangeId(),
                        rootPart.get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID),
                        rootPart.get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS));
            } else {
                // a new MPL part continuing the step of the previous part
                MessageProcessingLogPart mplPart = MplAccessor.getInstance().addMessageProcessingLog(exchange);
                // The previous step ID is kept because it also becomes the root's last error model
                // step ID further down.
                String prevModelStepId = prevMplPart.get(TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);
                mplPart.put(TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID, prevModelStepId);
                mplPart.put(TypedMessageProcessingLogKeys.TK_STEP_ID, prevMplPart.get(TypedMessageProcessingLogKeys.TK_STEP_ID));
                // besides reporting the ABANDONED event, the error is recorded on the MPL part and root
                reportAbandonedEvent(exchange, mplPart);
                mplPart.setName("Exchange " + exchange.getExchangeId() + " was abandoned");
                // The exchange ID is bound into the localized abandonment message, and the same
                // text goes to the part's error and the root's last error.
                String failure = NLS.bind(Messages.CustomShutdownStrategy_Exchangeabandoned, exchange.getExchangeId());
                mplPart.put(TypedMessageProcessingLogKeys.TK_ERROR, failure);
                rootPart.put(TypedMessageProcessingLogKeys.TK_LAST_ERROR, failure);
                rootPart.put(TypedMessageProcessingLogKeys.TK_LAST_ERROR_MODEL_STEP_ID, prevModelStepId);
                // The part is completed before publishing so that the published root contains the
                // finished part.
                mplPart.markAsCompleted();
                // publish the root MPL via the sink service
                try {
                    // A publish failure is logged and the loop carries on with the next exchange.
                    getMessageProcessingLogSink().publish(mplPart.getRoot());
                } catch (Exception e) {
                    LOG.error(String.format("Failed to publish MPL part via Activator Sink for message %s: %s",
                            mplPart.getRoot().getId(), e.getMessage()),
                            e);
                }
            }
        }
    }

    /**
     * @return an instance of {@link MessageProcessingLogSink}.
     */
    protected MessageProcessingLogSink getMessageProcessingLogSink() {
        // This depends on Activator having been started, since the bundle context is null while
        // the bundle is stopped. The sink service is looked up again on each call.
        BundleContext bundleContext = Activator.getBundleContext();
        ServiceReference<MessageProcessingLogSink> serviceRef = bundleContext.getServiceReference(MessageProcessingLogSink.class);
        return bundleContext.getService(serviceRef);
    }

}
