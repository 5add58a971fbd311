// Stand-in for the host runtime's MPL sink (the service that persists message processing logs):
// creates root MPLs and writes each published MPL, rendered as text, to a folder (one file per MPL).
package com.sap.it.op.agent.host;

import com.sap.it.op.agent.api.Exchange;
import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.mpl.ExchangePropertyHeaderNames;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.mpl.MplLogLevel;
import com.sap.it.op.agent.mpl.sink.MplConfigurationProviderFactory;
import com.sap.it.op.agent.spi.mpl.TypedAgentMplKeys;
import com.sap.it.op.mpl.MessageProcessingLogFactory;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.MessageProcessingLogTools;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.impl.MplStringRenderer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderMplSink implements MessageProcessingLogSink {

    private static final Logger LOG = LoggerFactory.getLogger(FolderMplSink.class);

    private final File folder;
    private final Map<String, MessageProcessingLogPart> roots = new ConcurrentHashMap<>();

    public FolderMplSink(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    @Override
    public MessageProcessingLogPart create(Exchange exchange, MplConfiguration mplConfiguration) {
        return create(exchange, System.currentTimeMillis(), null, mplConfiguration);
    }

    /** Creates a root with the given id (not a child: the callers hand in the new root's own id). */
    @Override
    public MessageProcessingLogPart create(Exchange exchange, String id, MplConfiguration mplConfiguration) {
        return create(exchange, System.currentTimeMillis(), id, mplConfiguration);
    }

    @Override
    public MessageProcessingLogPart create(Exchange exchange, long startTimestampMillis, String id,
            MplConfiguration mplConfiguration) {
        MplConfiguration config = MplConfigurationProviderFactory.getInstance().getMplConfigurationProvider()
                .grantMplConfiguration(exchange, mplConfiguration, null, null, null, null);
        exchange.setProperty(ExchangePropertyHeaderNames.MPL_CONFIGURATION_PROPERTY, config);
        if (config.getOverallLogLevel() == MplLogLevel.NONE) {
            return null;
        }
        byte[] prefix = MessageProcessingLogTools.computeScopingPrefix(startTimestampMillis);
        String guid = id != null ? id : MessageProcessingLogTools.getSecureGuid(prefix);
        MessageProcessingLogPart root = MessageProcessingLogFactory.getInstance().create(prefix, config.createPartCollection(), guid);
        root.putControlData(TypedAgentMplKeys.TK_CONFIGURATION, config);
        roots.put(guid, root);
        return root;
    }

    @Override
    public void registerRootMpl(MessageProcessingLogPart mpl) {
        roots.put(mpl.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID), mpl.getRoot());
    }

    @Override
    public MessageProcessingLogPart get(String id) {
        return roots.get(id);
    }

    @Override
    public void publish(MessageProcessingLogPart mpl) {
        write(mpl.getRoot());
        roots.remove(mpl.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID));
    }

    @Override
    public void publishIntermediate(MessageProcessingLogPart mpl) {
        write(mpl.getRoot());
    }

    @Override
    public void flushPublished() {
        // each MPL is written when published
    }

    @Override
    public void shutdown() {
        roots.clear();
    }

    /** The file an MPL with the given message id is written to. */
    public File fileOf(String messageGuid) {
        return new File(folder, messageGuid.replace('/', '_').replace('+', '-') + ".txt");
    }

    private synchronized void write(MessageProcessingLogPart root) {
        root.preparePublishing();
        String guid = root.get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);
        File file = fileOf(guid);
        try {
            Files.write(file.toPath(), new MplStringRenderer(root).renderAsString().getBytes(StandardCharsets.UTF_8));
            root.markAsPersisted();
            LOG.info("MPL {} of {} ({}) written to {}", guid, root.get(TypedMessageProcessingLogKeys.TK_CONTEXT_NAME),
                    root.get(TypedMessageProcessingLogKeys.TK_OVERALL_STATUS), file);
        } catch (IOException e) {
            LOG.error("Could not write MPL {} to {}", guid, file, e);
        }
    }
}
