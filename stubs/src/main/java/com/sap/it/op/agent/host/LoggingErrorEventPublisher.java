// Stand-in for the host runtime's alerting of integration operations: error events are logged.
package com.sap.it.op.agent.host;

import com.sap.it.op.ed.IntegrationOperationsErrorEvent;
import com.sap.it.op.ed.IntegrationOperationsErrorEventPublisher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingErrorEventPublisher implements IntegrationOperationsErrorEventPublisher {

    private static final Logger LOG = LoggerFactory.getLogger(LoggingErrorEventPublisher.class);

    @Override
    public void publishErrorEvent(IntegrationOperationsErrorEvent event) {
        LOG.error("Error event: {}", event);
    }
}
