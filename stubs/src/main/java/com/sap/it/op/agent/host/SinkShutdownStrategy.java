// Stand-in for the host runtime's wiring of the MPL shutdown strategy: hands it the MPL sink
// directly instead of looking the sink up as an OSGi service.
package com.sap.it.op.agent.host;

import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.collector.camel.CustomShutdownStrategy;

import org.apache.camel.CamelContext;

public class SinkShutdownStrategy extends CustomShutdownStrategy {

    private final MessageProcessingLogSink sink;

    public SinkShutdownStrategy(CamelContext camelContext, MessageProcessingLogSink sink) {
        super(camelContext);
        this.sink = sink;
    }

    @Override
    protected MessageProcessingLogSink getMessageProcessingLogSink() {
        return sink;
    }
}
