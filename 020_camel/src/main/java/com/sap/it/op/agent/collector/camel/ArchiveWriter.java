/*
 * Tags a trace message with its iFlow model step ID, stores it through the given archive write
 * service and returns the URI that the service assigns to it. All three arguments are checked
 * first, so a null argument throws NullPointerException before the message is changed.
 */
package com.sap.it.op.agent.collector.camel;

import com.sap.it.op.agent.api.ArchiveMessageWriteService;
import com.sap.it.op.mpl.trace.TraceMessage;

import java.net.URI;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchiveWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(ArchiveWriter.class);

    private ArchiveWriter() {
    }

    public static URI write(TraceMessage traceMessage, ArchiveMessageWriteService archiveWriteService,
            String modelStepId) {

        Objects.requireNonNull(traceMessage, "traceMessage null can not be stored");
        Objects.requireNonNull(archiveWriteService, "message can not be stored with archiveWriteService null");
        Objects.requireNonNull(modelStepId, "message can not be stored with model step id null");

        // The step ID is set before storing so that the stored copy carries it.
        traceMessage.setIflowModelElementId(modelStepId);
        URI archiveMessageId = archiveWriteService.store(traceMessage);

        LOGGER.debug("Archive message with uri: {} written to message store.", archiveMessageId.toString());
        return archiveMessageId;
    }

}
