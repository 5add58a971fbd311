/*
 * Declares storing a trace message, which yields a URI, and deriving archiving settings from a
 * given exchange.
 */
package com.sap.it.op.agent.api;

import com.sap.it.op.agent.mpl.ArchivingConfiguration;
import com.sap.it.op.mpl.trace.TraceMessage;

import java.net.URI;

public interface ArchiveMessageWriteService {
    URI store(final TraceMessage message);
    ArchivingConfiguration createArchivingConfiguration(final Exchange exchange);
}
