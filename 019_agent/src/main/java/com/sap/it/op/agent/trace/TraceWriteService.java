/*
 * Stores trace messages, returning a string, and checks whether tracing is active for a message
 * GUID.
 */
package com.sap.it.op.agent.trace;

import com.sap.it.op.mpl.trace.TraceMessage;

public interface TraceWriteService {

	public String store(final TraceMessage traceMessage);

	public boolean isTraceActive(String messageGuid);
}
