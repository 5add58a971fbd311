/*
 * Base for config builders that keeps the adapter message log and lets subclasses write an
 * object's values into it through a new UpdateDefaultMPL on each updateMPL call.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.rt.as4.exception.AS4Exception;

/**
 * base class for config constructors
 */
public abstract class ConfigConstructor {

    private final AdapterMessageLog messageLog;

    public ConfigConstructor(AdapterMessageLog messageLog) {
        this.messageLog = messageLog;
    }

    public AdapterMessageLog getMessageLog() {
        return messageLog;
    }

    public void updateMPL(Object obj, Class<?> cls) throws AS4Exception {
        UpdateDefaultMPL updateDefaultMPL = new UpdateDefaultMPL(messageLog);
        updateDefaultMPL.updateMPL(obj, cls);
    }
}
