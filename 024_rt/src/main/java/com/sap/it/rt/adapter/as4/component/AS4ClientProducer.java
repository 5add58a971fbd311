/*
 * Sends or pulls one AS4 message per exchange for an AS4ClientEndpoint. process assigns a fresh
 * message ID, then branches on the endpoint's message protocol. Push records a correlation for
 * that ID before running ProducerProcessPushMSH, while pull first processes the correlation of the
 * referenced message and then runs ProducerProcessPullMSH. Both paths build the receiver config
 * from the endpoint and exchange, and the bytes the processor returns replace the in-message body.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.api.asdk.exception.KeystoreException;
import com.sap.it.api.asdk.exception.SecureStoreException;
import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.rt.adapter.as4.component.process.producer.IProcessor;
import com.sap.it.rt.adapter.as4.component.process.producer.ProducerProcessPullMSH;
import com.sap.it.rt.adapter.as4.component.process.producer.ProducerProcessPushMSH;
import com.sap.it.rt.adapter.as4.correlation.CorrelationService;
import com.sap.it.rt.adapter.as4.exception.AS4MessageStoreException;
import com.sap.it.rt.adapter.as4.exception.AS4ProcessorException;
import com.sap.it.rt.adapter.as4.exception.AS4ProducerException;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.util.AS4Util;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultProducer;

/**
 * The AS4 producer.
 */
public class AS4ClientProducer extends DefaultProducer {

    private final AS4ClientEndpoint _endpoint;
    private final static String MEP_PUSH = "AS4Push";
    private final static String MEP_PULL = "AS4Pull";

    public AS4ClientProducer(AS4ClientEndpoint as4Endpoint) {
        super(as4Endpoint);
        this._endpoint = as4Endpoint;
    }

    /**
     * Labels the log by direction: pull yields "Adapter Inbound Message Log" with direction
     * "Sender", and push yields "Adapter Outbound Message Log" with "Receiver".
     */
    private AdapterMessageLog getMessageLog(Exchange exchange, String messageId) {
        String message = "Adapter %s Message Log";
        String direction = "%s";
        if (getMep().equals(MEP_PULL)) {
            message = String.format(message, "Inbound");
            direction = String.format(direction, "Sender");
        } else {
            message = String.format(message, "Outbound");
            direction = String.format(direction, "Receiver");
        }
        return AS4Util.createAdapterMessageLog(exchange, messageId, message,
                direction);
    }

    public void process(Exchange exchange) throws AS4ProducerException {

        try {
            // A new ID per exchange; push stores its correlation under it, and both paths pass it
            // to the message log and receiver config.
            String messageId = AS4Util.generateNewMessageID();
            ExpressionEvaluator evaluator = new ExpressionEvaluator(exchange, _endpoint.getLanguage());
            CorrelationService correlation = new CorrelationService(exchange);
            AdapterMessageLog messageLog;
            if (getMep().equals(MEP_PUSH)) {
                messageLog = getMessageLog(exchange, messageId);
                correlation.storeCorrelation(messageId, messageLog, CorrelationService.AdapterType.RECEIVER);
            } else {
                // The messageId option may be a ${header.} or ${property.} expression resolved
                // against this exchange; otherwise the literal is used, trimmed, and null stays
                // null.
                String refMessageId = evaluator
                        .getEvaluatedString(_endpoint.getConnectionParams().getMessageId());
                correlation.processCorrelation(refMessageId, AS4MessageType.PULL,
                        CorrelationService.AdapterType.RECEIVER);
                // Created only after processCorrelation returns, so if correlation throws, no
                // message log exists for this exchange.
                messageLog = getMessageLog(exchange, messageId);
            }
            ReceiverConfigConstructor configConstructor = new ReceiverConfigConstructor(_endpoint, exchange, messageId,
                    messageLog);
            AS4ReceiverConfig as4Config = configConstructor.getReceiverConfigObject();
            AS4Response as4Response = new AS4Response();
            byte[] response;
            if (getMep().equals(MEP_PUSH)) {
                // Reads the compression header through the simple language; the result is trimmed,
                // and a null result is passed on as null.
                String payloadCompression = evaluator.getEvaluatedString("${header.SAP_AS4_Outbound_Payload_Compression}");
                IProcessor processorPush = new ProducerProcessPushMSH(exchange, messageLog, as4Config, as4Response,
                        payloadCompression);
                response = processorPush.process();
            } else {
                String refMessageId = evaluator.getEvaluatedString(_endpoint.getConnectionParams().getMessageId());
                IProcessor processorPull = new ProducerProcessPullMSH(exchange, messageLog, as4Config, as4Response,
                        refMessageId);
                response = processorPull.process();
            }
            // The processor's byte array becomes the new in-message body, replacing the original
            // payload.
            exchange.getIn().setBody(response);
        } catch (AS4Exception | KeystoreException | SecureStoreException | AS4ProcessorException
                | AS4MessageStoreException e) {
            // Only these checked exceptions are wrapped; runtime exceptions leave process
            // unwrapped.
            throw new AS4ProducerException(e);
        }
    }

    /**
     * Exact, case-sensitive match: "AS4Pull" selects pull, and any other value, such as "as4pull",
     * selects push.
     */
    private String getMep() {
        return _endpoint.getMessageProtocol().equals("AS4Pull") ? MEP_PULL : MEP_PUSH;
    }

}
