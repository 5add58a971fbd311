// Stand-in for the host runtime's trace service: tracing is on for the flows named in a setting,
// and each trace message body is written to a file in a folder.
package com.sap.it.op.agent.host;

import com.sap.it.op.agent.trace.TraceWriteService;
import com.sap.it.op.mpl.trace.TraceMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderTraceWriteService implements TraceWriteService {

    private static final Logger LOG = LoggerFactory.getLogger(FolderTraceWriteService.class);

    private final File folder;
    private final Collection<String> tracedFlows;

    /**
     * @param tracedFlows names of the flows (Camel context names) that are traced
     */
    public FolderTraceWriteService(File folder, Collection<String> tracedFlows) {
        this.folder = folder;
        this.tracedFlows = tracedFlows;
    }

    @Override
    public String store(TraceMessage traceMessage) {
        String traceKey = UUID.randomUUID().toString();
        folder.mkdirs();
        try {
            byte[] body = traceMessage.getBody() == null ? new byte[0] : traceMessage.getBody();
            Files.write(new File(folder, traceMessage.getType() + "-" + traceKey).toPath(), body);
        } catch (IOException e) {
            LOG.error("Could not write trace message {} of MPL {}", traceKey, traceMessage.getMplId(), e);
            return null;
        }
        return traceKey;
    }

    @Override
    public boolean isTraceActive(String flowName) {
        return tracedFlows.contains(flowName);
    }
}
