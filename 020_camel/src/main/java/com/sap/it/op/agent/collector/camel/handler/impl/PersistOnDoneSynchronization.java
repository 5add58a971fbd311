/*
 * Runs when a Camel exchange is done. If the part's payload recording status is true, it first
 * records the sender outbound payload. It then publishes the root message processing log through
 * the sink given to the constructor. If that fails, it publishes through the sink registered as an
 * OSGi service. Last, it marks the part with the processing-done control flag. Failures in both
 * publishes are caught and logged, so the flag is set whatever the publishing outcome.
 */
package com.sap.it.op.agent.collector.camel.handler.impl;

import com.sap.it.op.agent.api.MessageProcessingLogSink;
import com.sap.it.op.agent.archiving.utils.ArchivingUtils;
import com.sap.it.op.agent.collector.camel.Activator;
import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.agent.collector.camel.PayloadRecordingUtils;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.TypedMplControlDataKeys;
import com.sap.it.op.mpl.trace.TraceMessageType;

import org.apache.camel.Exchange;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersistOnDoneSynchronization extends UpdateMplOnCompletionSynchronization {
    public final static Logger LOGGER = LoggerFactory.getLogger(PersistOnDoneSynchronization.class);
    /**
     * Kept here as well as passed to the superclass, because onDone publishes through it directly.
     */
    private final MessageProcessingLogSink sink;


    public PersistOnDoneSynchronization(final MessageProcessingLogSink sink, MplConfiguration conf) {
        super(sink, conf);
        this.sink = sink;
    }

    @Override
    public void onDone(final Exchange exchange) {
        MessageProcessingLogPart mplPart = MplAccessor.getInstance().getMessageProcessingLog(exchange);
        recordArchivingPayload(exchange, mplPart);
        try {
            // The whole log is published from its root, not only the current part.
            sink.publish(mplPart.getRoot());
        } 
        catch (Exception ex) {
            // Only the exception message is logged here, and the fallback attempt below follows.
            LOGGER.warn("Failed to publish MPL part for message {}: {}", mplPart.getRoot().getId(), ex.getMessage());
            try {
                // fall back to the sink registered as OSGi service
                BundleContext bundleContext = Activator.getBundleContext();
                // Any exception in this fallback is caught below and only logged. In that case the
                // log is not published.
                ServiceReference<MessageProcessingLogSink> serviceRef = bundleContext.getServiceReference(MessageProcessingLogSink.class);
                MessageProcessingLogSink sink = bundleContext.getService(serviceRef);
                sink.publish(mplPart.getRoot());
            } 
            catch (Exception e) {
                LOGGER.error(String.format("Failed to publish MPL part via Activator Sink for message %s: %s", mplPart.getRoot().getId(), e.getMessage()), e);
            }
        }
        // Set after both publish attempts, even when both have failed.
        mplPart.putControlData(TypedMplControlDataKeys.TK_CAMEL_EXCHANGE_PROCESSING_DONE, Boolean.TRUE);
    }
    
    /** Check if the sender outbound message has to be recorded. If so, the payload is recorded.
     * 
     * @param exchange       current Camel exchange
     * @param mplPart        processed MPL part
     */
    protected void recordArchivingPayload(final Exchange exchange, MessageProcessingLogPart mplPart) {
    	
        if (ArchivingUtils.hasPartConfiguration(mplPart)) {
        	
            // A missing status (null) counts as inactive, the same as false.
            Boolean isPayloadRecordingActive =
                mplPart.getControlData(TypedMessageProcessingLogKeys.TK_PAYLOAD_RECORDING_STATUS);
            
            // check the payload recording status
            if (isPayloadRecordingActive != null && isPayloadRecordingActive) {
                try {
                    // Unlike the receiver side, the model step id comes from the part's control
                    // data, not from exchange properties.
                    PayloadRecordingUtils.recordPayload(exchange, TraceMessageType.SENDER_OUTBOUND, 
                    		false, mplPart, mplPart.getControlData(TypedMessageProcessingLogKeys.TK_PAYLOAD_RECORDING_MODEL_STEP_ID));
                
                } catch (Exception e) {
                    // A failed recording is only logged and is not set on the exchange, so
                    // publishing still goes ahead.
                    String message = String.format("recording of payload for MessageProcessingLogPart with ID %s failed", mplPart.getId());
                    LOGGER.error(message, e);
                }
            }
        }
    }
}
