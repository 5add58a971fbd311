/*
 * Builds a TraceMessage for tracing or archiving from one Camel message. Ids come from the root
 * log part, the body is converted to bytes, and headers and exchange properties become string
 * maps. A stream body is reset before and after reading so that later steps can read it again.
 * IOExceptions are only logged when archiving is inactive, leaving a partially filled message;
 * with archiving active they are rethrown.
 */
package com.sap.it.op.agent.collector.camel;

import com.sap.it.commons.tools.IoTools;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.TypedMessageProcessingLogKeys;
import com.sap.it.op.mpl.trace.TraceMessage;
import com.sap.it.op.mpl.trace.TraceMessageType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.StreamCache;
import org.apache.camel.util.ExchangeHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayloadMessageBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(PayloadMessageBuilder.class);

    private PayloadMessageBuilder() {

    }

    public static TraceMessage process(final Exchange exchange, final MessageProcessingLogPart mplPart,
            final String tracingStepId, final Message messageFromExchange, boolean isArchivingActive)
            throws IOException {

        TraceMessage traceMessage = new TraceMessage();
        final String messageGuid = mplPart.getRoot().get(TypedMessageProcessingLogKeys.TK_MESSAGE_GUID);

        traceMessage.setMplId(messageGuid);

        // The run id is the root part's id, the same value MplInterceptor stores as SAP_RunId.
        traceMessage.setRunId(mplPart.getRoot().getId());

        traceMessage.setIflowModelElementId(tracingStepId);

        Object body = null;
        try {
            // A null message yields a message with only the ids set and no type, body, headers or
            // properties.
            if (messageFromExchange != null) {
                traceMessage.setType(TraceMessageType.STEP);

                traceMessage.setTruncated(false);
                byte[] inputBodyByteArray;
                body = messageFromExchange.getBody();

                if (body != null) {
                    // Resetting first makes a body already consumed by an earlier reader be read
                    // from its start again.
                    if (body instanceof StreamCache) {
                        ((StreamCache) body).reset();
                    } else if (body instanceof InputStream) {
                        resetInputStream((InputStream) body);
                    }

                    inputBodyByteArray = null;
                    LOGGER.debug("Fetching Body content from the Exchange");
                    // A NaN Double leaves the body null. Other doubles and booleans use their
                    // string form in the platform charset; for example, 1.5 becomes the bytes of
                    // "1.5".
                    if (body instanceof Double) {
                        Double bodyInDouble = (Double) body;
                        if (!bodyInDouble.isNaN()) {
                            inputBodyByteArray = bodyInDouble.toString().getBytes();
                        }
                    } else if (body instanceof Boolean) {
                        inputBodyByteArray = ((Boolean) body).toString().getBytes();
                    } else {
                        // Converts the body to an InputStream
                        InputStream inputBodyStream = ExchangeHelper.convertToType(exchange, InputStream.class,
                                body);
                        try {
                            if (inputBodyStream == null) {
                                LOGGER.error(
                                        "Body is not the instance of Stream Cache, hence cannot fetch body with mpl_id {} and step_id as {}",
                                        messageGuid, tracingStepId);
                            }
                            inputBodyByteArray = deStream(inputBodyStream);
                        } finally {
                            // The body itself stays open so the next step can read it.
                            if (inputBodyStream != null && inputBodyStream != body) {
                                inputBodyStream.close();
                            }
                        }
                    }

                    traceMessage.setBody(inputBodyByteArray);

                } else {
                    LOGGER.debug("No body found in the exchange with mpl_id {} and step_id as {}", messageGuid,
                            tracingStepId);
                }

                // add generic headers
                LOGGER.debug("Fetching Header content from the Exchange");

                traceMessage.setHeaders(convert(messageFromExchange.getHeaders()));

                // add generic exchange properties
                LOGGER.debug("Fetching properties content from the Exchange");
                // Properties are taken from the message's own exchange rather than from the
                // exchange parameter.
                traceMessage.setExchangeProperties(convert(messageFromExchange.getExchange().getProperties()));
            } else {
                LOGGER.debug("No Message found in the exchange");
            }

        } catch (IOException e) {
            LOGGER.error("IOException during creating trace message", e);
            if (isArchivingActive) {
                throw e;
            }
        } finally {
            // Resets the body again after reading, so the next step sees the stream from its
            // start.
            if (body instanceof StreamCache) {
                ((StreamCache) body).reset();
            } else if (body instanceof InputStream) {
                resetInputStream((InputStream) body);
            }
        }
        return traceMessage;
    }

    private static void resetInputStream(final InputStream stream) {
        try {
            stream.reset();
        } catch (IOException e) {
            LOGGER.warn("Resetting of InputStream after reading for tracing or archiving purposes failed", e);
        }
    }

    /**
     * A ByteArrayInputStream is read in one call of its remaining bytes; any other stream is
     * copied fully. IOExceptions become IllegalStateException, which the IOException catch in
     * process does not handle, so such a failure propagates whether archiving is active or not.
     */
    private static byte[] deStream(final InputStream stream) {
        if (stream == null) {
            return null;
        }
        try {
            if (stream instanceof ByteArrayInputStream) {
                ByteArrayInputStream bis = (ByteArrayInputStream) stream;
                byte[] bytes = new byte[bis.available()];
                bis.read(bytes);
                return bytes;
            }
            else{
                try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                    IoTools.copy(stream, bos);
                    return bos.toByteArray();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot de-stream stream ", e);
        }
    }

    /**
     * Entries with a null key or value are dropped and values are stored via toString; for
     * example, {a=1, b=null} becomes {a="1"}. A null map returns an empty modifiable map, while
     * every other result is unmodifiable.
     */
    private static Map<String, String> convert(final Map<String, Object> map) {
        Map<String, String> convertedMap = new HashMap<>();
        if (map == null) {
            return convertedMap;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                convertedMap.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return Collections.unmodifiableMap(convertedMap);
    }
}
