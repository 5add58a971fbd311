/*
 * Records the payload of a receiver's response for archiving. Each exchange-sent event is first
 * passed to PassportUtils. The handler then looks up the exchange's message processing log part.
 * Recording continues only if the part has a configuration, the root's archiving configuration has
 * receiver message recording active, and the endpoint URI is allowed. Which recording call is made
 * depends on the adapter scheme of the endpoint URI.
 */
package com.sap.it.op.agent.collector.camel.handler.impl;

import com.sap.it.op.agent.archiving.utils.ArchivingUtils;
import com.sap.it.op.agent.collector.camel.MplAccessor;
import com.sap.it.op.agent.collector.camel.PayloadRecordingUtils;
import com.sap.it.op.agent.collector.camel.util.impl.MonitoringPropertiesTools;
import com.sap.it.op.agent.collector.camel.util.impl.PassportUtils;
import com.sap.it.op.agent.mpl.ArchivingConfiguration;
import com.sap.it.op.agent.mpl.MplConfiguration;
import com.sap.it.op.agent.spi.mpl.TypedAgentMplKeys;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.trace.TraceMessageType;

import java.util.EventObject;

import org.apache.camel.Exchange;
import org.apache.camel.management.event.ExchangeSentEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles exchange sent event. A listener for the {@link ExchangeSentEvent}.
 */
public class HandleExchangeSent extends AbstractExchangeEventHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(HandleExchangeSent.class);

    /**
     * The event must be an ExchangeSentEvent, because both this method and recordArchivingPayload
     * cast it, and any other event type would throw a ClassCastException.
     */
    @Override
	public void handle(final EventObject event) {
		Exchange exchange = getExchange(event);

		// The passport is handled before the log part is looked up, and it runs whether or not
		// archiving is configured.
		PassportUtils.handleExchangeSent((ExchangeSentEvent)event, exchange);
		
		MplAccessor accessor = MplAccessor.getInstance();
		MessageProcessingLogPart mplPart = accessor.getMessageProcessingLog(exchange);
		recordArchivingPayload(event, exchange, mplPart);

		
	}

	/** Check the receiver inbound message and record the payload. 
	 *  
	 * @param event          Camel event, which has to be an ExchangeSentEvent
	 * @param exchange       Camel exchange 
	 * @param mplPart        processed MPL part 
	 */
	protected void recordArchivingPayload(final EventObject event, Exchange exchange, MessageProcessingLogPart mplPart) {
		
        if (ArchivingUtils.hasPartConfiguration(mplPart)) {

			// The MplConfiguration is read from the control data of the root part, not from the
			// part itself, so every part under one root shares the same archiving settings.
			MplConfiguration mplConfiguration = mplPart
					.getRoot().getControlData(
							TypedAgentMplKeys.TK_CONFIGURATION);

			ArchivingConfiguration archivingConfig = mplConfiguration.getArchivingConfig();

			if (ArchivingUtils.isReceiverMessageRecordingActive(archivingConfig)) {
                
                // The endpoint URI of the event is checked before any payload is read, so
                // endpoints that are not allowed are skipped without touching the exchange.
                if (PayloadRecordingUtils.isURIAllowed(((ExchangeSentEvent)event).getEndpoint().getEndpointUri())) {
                    try {
                        // The model step id is taken from the exchange's monitoring properties and
                        // is passed with the payload so the recording can be tied to a modelled
                        // step.
                        String modelStepId = MonitoringPropertiesTools.getProperty(exchange, TypedMessageProcessingLogKeys.TK_MODEL_STEP_ID);   
                        String endpointUri =  ((ExchangeSentEvent)event).getEndpoint().getEndpointUri();
                        // For the SuccessFactors, SFTP, AS4 and ELSTER schemes, recordPayload is
                        // called with false as its third argument. Mail endpoints record nothing.
                        // Every other scheme passes true.
                        if (PayloadRecordingUtils.hasAdapterScheme(endpointUri, "sap-successfactors") ||
                            PayloadRecordingUtils.hasAdapterScheme(endpointUri, "sap-sftp")      || 
                            PayloadRecordingUtils.hasAdapterScheme(endpointUri, "sap-as4")       ||
                            PayloadRecordingUtils.hasAdapterScheme(endpointUri, "sap-elster")) {
                        	PayloadRecordingUtils.recordPayload(exchange, TraceMessageType.RECEIVER_INBOUND, 
                            		false, mplPart, modelStepId);
                        } else if (PayloadRecordingUtils.hasMailAdapterScheme(endpointUri)) {
                        	// mail adapter does not have a response. Therefore we do not record the payload.
                        	LOGGER.debug("Mail Adapter detected at receiver inbound, mail adapter has no response so we don't record anything");
                        } else {
                        	PayloadRecordingUtils.recordPayload(exchange, TraceMessageType.RECEIVER_INBOUND, 
                            		true, mplPart, modelStepId);
                        }
                    } catch (Exception e) {
                        // A failed recording is logged with the part id and then set as the
                        // exchange's exception, so the exchange carries the failure onward instead
                        // of going on as if nothing happened.
                        String message = String.format("recording of payload for MessageProcessingLogPart with ID %s failed", mplPart.getId());
                        LOGGER.error(message, e);
                        exchange.setException(e);
                    }
                }
			}
			
		}
    	
    }
}
