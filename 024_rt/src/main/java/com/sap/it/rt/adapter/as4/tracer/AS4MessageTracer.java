/*
 * Writes one adapter trace entry per AS4 processing step to the message processing log of the
 * exchange bound at construction. writeTrace gets a log for the send or receive direction and
 * returns at once when tracing is inactive. Otherwise it builds a trace message from the info's
 * body and uses the step input as headers, adding the current step name under the AS4_CURRENT_STEP
 * key.
 */
package com.sap.it.rt.adapter.as4.tracer;

import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.api.msglog.adapter.AdapterMessageLogFactory;
import com.sap.it.api.msglog.adapter.AdapterTraceMessage;
import com.sap.it.api.msglog.adapter.AdapterTraceMessageType;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;

public class AS4MessageTracer {
    private final String messageId;
    private final Exchange exchange;
    private final AdapterMessageLogFactory adapterMessageLogFactory;

    public AS4MessageTracer(AdapterMessageLogFactory adapterMessageLogFactory, String messageId, Exchange exchange) {
        this.adapterMessageLogFactory = adapterMessageLogFactory;
        this.messageId = messageId;
        this.exchange = exchange;
    }

    public void writeTrace(AS4MessageTraceInfo as4TraceInfo, boolean isOutbound) {
        String  text = isOutbound ? "Sending AS4 message" : "Receiving AS4 message";
        // The log is fetched on every call, so the trace-active check applies to each message
        // separately.
        AdapterMessageLog mplLog = adapterMessageLogFactory.getMessageLog(exchange, text, "AS4 Sender", messageId);

        if(!mplLog.isTraceActive()) {
            return;
        }

        AdapterTraceMessageType type;
        
        if(isOutbound) {
            type = AdapterTraceMessageType.RECEIVER_OUTBOUND;
        } else {
            type = AdapterTraceMessageType.SENDER_INBOUND;
        }

        final AdapterTraceMessage traceMessage = mplLog.createTraceMessage(type, as4TraceInfo.getMessageBody(), true);
        Map<String, String> traceHeader;
        // When step input is given, the step header is put into the caller's own map, which is
        // changed in place; a null input gets a fresh map instead.
        if (null != as4TraceInfo.getStepInput()) {
        	traceHeader = as4TraceInfo.getStepInput();
        } else {
        	traceHeader = new HashMap<String, String>();
        }

        // The current step must not be null, because its name is read without a check.
        traceHeader.put(AS4TraceHeaderName.TRACE_HEADER_KEY_AS4_CURRENT_STEP.getName(), as4TraceInfo.getCurrentStep().getName());
        traceMessage.setHeaders(traceHeader);
        mplLog.writeTrace(traceMessage);
    }
}
