/*
 * Receives Camel exchange lifecycle events and dispatches each one to a list of handlers fixed in
 * the constructor, keyed by the event class name. Each event first goes to the retry handler,
 * which exists only after doStart, and then to the handlers in list order. A handler that throws
 * is logged and the rest still run. The sink and error publisher reach the handlers only in
 * doStart, so they must be set before start, while the MPL configuration is pushed at once.
 * MeteringHandler instances are skipped in every one of these pushes.
 */
package com.sap.it.op.agent.collector.camel;

import com.sap.it.iflow.model.runtime.ParticipantAssociations;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.collector.camel.handler.impl.HandleExchangeCompleted;
import com.sap.it.op.agent.collector.camel.handler.impl.HandleExchangeCreated;
import com.sap.it.op.agent.collector.camel.handler.impl.HandleExchangeFailed;
import com.sap.it.op.agent.collector.camel.handler.impl.HandleExchangeSending;
import com.sap.it.op.agent.collector.camel.handler.impl.HandleExchangeSent;
import com.sap.it.op.agent.collector.camel.handler.impl.IExchangeEventHandler;
import com.sap.it.op.agent.collector.camel.handler.impl.MeteringHandler;
import com.sap.it.op.agent.collector.camel.retry.impl.RetryHandler;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.ed.IntegrationOperationsErrorEventPublisher;
import com.sap.it.op.mpl.status.CentralStatusMonitor;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.management.event.AbstractExchangeEvent;
import org.apache.camel.management.event.ExchangeCompletedEvent;
import org.apache.camel.management.event.ExchangeCreatedEvent;
import org.apache.camel.management.event.ExchangeFailedEvent;
import org.apache.camel.management.event.ExchangeSendingEvent;
import org.apache.camel.management.event.ExchangeSentEvent;
import org.apache.camel.support.EventNotifierSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MPL event notification
 */
public class MplEventNotifier extends EventNotifierSupport implements CentralStatusMonitor {
    // maps camel event to handler
    private final Map<String, List<IExchangeEventHandler>> handlers = new HashMap<>();
    private final Logger logger = LoggerFactory.getLogger(MplEventNotifier.class);

    // uses the same handler for all camel events
    private RetryHandler retryHandler = null;

    /**
     * Read only in doStart; changing it afterwards does not reach the retry handler that already
     * exists.
     */
    private int retryAlertThreshold = -1;
    private IntegrationOperationsErrorEventPublisher errorEventPublisher = null;
    private MessageProcessingLogSink mplSink;
    private ParticipantAssociations associations;

    public MplEventNotifier() {
        // Keys are exact class names, and notify looks up event.getClass().getName(), so
        // subclasses of these events find no handlers. Each list gets its own MeteringHandler
        // instance.
        handlers.put(ExchangeCreatedEvent.class.getName(), Arrays.asList(new HandleExchangeCreated(this), new MeteringHandler()));
        handlers.put(ExchangeFailedEvent.class.getName(), Arrays.asList(new HandleExchangeFailed(), new MeteringHandler()));
        handlers.put(ExchangeCompletedEvent.class.getName(), Arrays.asList(new HandleExchangeCompleted(), new MeteringHandler()));

        handlers.put(ExchangeSentEvent.class.getName(), Arrays.asList(new HandleExchangeSent(), new MeteringHandler()));
        // Sending events get no metering handler.
        handlers.put(ExchangeSendingEvent.class.getName(), Collections.singletonList(new HandleExchangeSending()));
    }

    @Override
    public void setRetryAlertThreshold(int retryAlertThreshold) {
        this.retryAlertThreshold = retryAlertThreshold;
    }

    @Override
    public void setErrorEventPublisher(IntegrationOperationsErrorEventPublisher errorEventPublisher) {
        this.errorEventPublisher = errorEventPublisher;
    }

    @Override
    public boolean isEnabled(EventObject event) {
        // Together with the ignore flags set in doStart, this lets only exchange events reach
        // notify.
        return event instanceof AbstractExchangeEvent;
    }

    @Override
    public void notify(EventObject event) {

        // Runs before the map lookup, so the retry handler also sees exchange events that have no
        // registered handlers. The field is null until doStart.
        if (this.retryHandler != null) {
            this.retryHandler.handle(event);
        }

        String eventName = event.getClass().getName();
        List<IExchangeEventHandler> allHandlers = handlers.get(eventName);
        // exchange events without registered handlers are ignored
        if (allHandlers == null) {
            return;
        }
        for (IExchangeEventHandler handler : allHandlers) {
            // A per-handler catch keeps one failing handler from skipping the rest or throwing
            // back into Camel.
            try {
                handler.handle(event);
            } catch (Exception e) {
                this.logger.error("Error in handler processing", e);
            }
        }
    }

    @Override
    public MessageProcessingLogSink getMessageProcessingLogSink() {
        return mplSink;
    }

    @Override
    public void setMessageProcessingLogSink(MessageProcessingLogSink mplSink) {
        this.mplSink = mplSink;
    }

    @Override
    public void unsetMessageProcessingLogSink(MessageProcessingLogSink mplSink) {
        // The field is cleared whichever sink is passed; only the handlers receive the argument.
        this.mplSink = null;
        for (List<IExchangeEventHandler> iExchangeEventHandlers : handlers.values()) {
            for (IExchangeEventHandler handler : iExchangeEventHandlers) {
                if (handler instanceof MeteringHandler) {
                    continue;
                }
                handler.unsetMessageProcessingLogSink(mplSink);
            }
        }
    }

    @Override
    public RetryHandler getRetryHandler() {
        return this.retryHandler;
    }

    @Deprecated
    @Override
    public void setStartComponent(boolean startComponent) {
        // no-op
    }

    @Deprecated
    @Override
    public void setEndComponent(boolean endComponent) {
        // no-op
    }

    /**
     * Not stored on the notifier. It goes straight to the handlers, which exist from construction,
     * so it works before or after start.
     */
    public void setMplConfiguration(MplConfiguration mplConfiguration) {
        for (List<IExchangeEventHandler> iExchangeEventHandlers : handlers.values()) {
            for (IExchangeEventHandler handler : iExchangeEventHandlers) {
                if (handler instanceof MeteringHandler) {
                    continue;
                }
                handler.setMplConfiguration(mplConfiguration);
            }
        }
    }

    public void setParticipantAssociations(ParticipantAssociations associations) {
        this.associations = associations;
    }

    @Override
    protected void doStart() {
        // Each start creates a fresh retry handler and copies the threshold and publisher values
        // set so far.
        this.retryHandler = new RetryHandler();
        this.retryHandler.setRetryAlertThreshold(this.retryAlertThreshold);
        this.retryHandler.setErrorEventPublisher(this.errorEventPublisher);

        for (List<IExchangeEventHandler> iExchangeEventHandlers : handlers.values()) {
            for (IExchangeEventHandler eventHandler : iExchangeEventHandlers) {
                if (eventHandler instanceof MeteringHandler) {
                    continue;
                }
                // Passes the sink field as it is at start time; a sink set later is not pushed to
                // the handlers.
                eventHandler.setMessageProcessingLogSink(this.mplSink);
                eventHandler.setErrorEventPublisher(this.errorEventPublisher);
            }
        }

        // ignore configured events
        setIgnoreCamelContextEvents(true);
        setIgnoreRouteEvents(true);
        setIgnoreServiceEvents(true);
    }

    @Override
    protected void doStop() {
        // Null when the notifier was never started. A shutdown failure is logged with its message
        // only, and stopping continues.
        if (retryHandler != null) {
            try {
                this.retryHandler.shutdown();
            } catch (Exception e) {
                this.logger.error("Retry counting repository for sftp polling scenarios could not be stopped: {}",  e.getMessage());
            }
        }
    }
}
