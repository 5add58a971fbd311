// Stand-in for the host runtime's message store: each message is kept as a file (body, and a
// .properties file with its headers, properties, MPL and step) in a folder.
package com.sap.it.op.agent.host;

import com.sap.esb.camel.message.storage.api.Message;
import com.sap.esb.camel.message.storage.api.MessageStorageWrite;
import com.sap.esb.camel.message.storage.api.MessageStoreException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class FolderMessageStore implements MessageStorageWrite {

    private final File folder;

    public FolderMessageStore(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    @Override
    public URI add(Message message) throws MessageStoreException {
        return add(message, false);
    }

    @Override
    public URI add(Message message, boolean attachment) throws MessageStoreException {
        String id = (attachment ? "attachment-" : "message-") + UUID.randomUUID();
        Properties meta = new Properties();
        putAll(meta, "header.", message.getHeader());
        putAll(meta, "property.", message.getProperty());
        putIfSet(meta, "mplId", message.getMplID());
        putIfSet(meta, "stepId", message.getStepID());
        putIfSet(meta, "tag", message.getTagKey() == null ? null : message.getTagKey().name());
        try (OutputStream out = new FileOutputStream(new File(folder, id + ".properties"))) {
            meta.store(out, null);
            InputStream body = message.getBody();
            if (body != null) {
                Files.copy(body, new File(folder, id).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new MessageStoreException("Could not store message " + id, e);
        }
        return URI.create("store:" + id);
    }

    private static void putAll(Properties meta, String prefix, Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                putIfSet(meta, prefix + entry.getKey(), entry.getValue());
            }
        }
    }

    private static void putIfSet(Properties meta, String key, String value) {
        if (value != null) {
            meta.setProperty(key, value);
        }
    }
}
