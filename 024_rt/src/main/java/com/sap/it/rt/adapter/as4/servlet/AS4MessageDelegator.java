/*
 * Routes one received AS4 request to a processor chosen by the consuming endpoint's configured
 * message protocol: pull, receipt or push. The chosen processor gets the Camel exchange, the
 * consumer, the raw message bytes and the servlet response. It also gets the DelegatorResponse
 * that delegate creates, and delegate returns that same instance once processing ends.
 */
package com.sap.it.rt.adapter.as4.servlet;

import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;
import com.sap.it.rt.adapter.as4.exception.AS4ProcessorException;
import com.sap.it.rt.adapter.as4.response.DelegatorResponse;
import com.sap.it.rt.adapter.as4.servlet.process.DelegatorProcessPullMSH;
import com.sap.it.rt.adapter.as4.servlet.process.DelegatorProcessPushMSH;
import com.sap.it.rt.adapter.as4.servlet.process.DelegatorProcessReceiptMSH;
import com.sap.it.rt.adapter.as4.servlet.process.IProcessor;
import com.sap.it.rt.as4.exception.AS4Exception;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletResponse;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AS4MessageDelegator {

    private static final String MEP_IS_NOT_SUPPORTED = "MEP {0} is not supported";
    private static final Logger LOGGER = LoggerFactory.getLogger(AS4MessageDelegator.class);
    private static final String MESSAGE_PROTOCOL = "Returning the message protocol: {}";
    private static final String MEP_PUSH = "AS4Push";
    private static final String MEP_PULL = "AS4Pull";
    private static final String MEP_RECEIPT = "AS4Receipt";
    private final AS4ClientConsumer consumer;
    /**
     * Raw request body as read by the servlet, handed unchanged to the processor.
     */
    private final byte[] message;

    public AS4MessageDelegator(final AS4ClientConsumer consumer, final byte[] message) {
        this.consumer = consumer;
        this.message = message;
    }

    public DelegatorResponse
            delegate(final Exchange camelExchange, final HttpServletResponse response) throws AS4ProcessorException, AS4Exception {
        // Created here and shared with the processor, so whatever the processor records in it is
        // what the caller gets back.
        DelegatorResponse delegatorResponse = new DelegatorResponse();
        IProcessor processor = null;
        String mep = getMep();
        if (MEP_PULL.equals(mep)) {
            processor = new DelegatorProcessPullMSH(delegatorResponse, camelExchange, consumer, message, response);
        }
        else if (MEP_PUSH.equals(mep)) {
            processor = new DelegatorProcessPushMSH(delegatorResponse, camelExchange, consumer, message, response);
        }
        else if (MEP_RECEIPT.equals(mep)) {
            processor = new DelegatorProcessReceiptMSH(delegatorResponse, camelExchange, consumer, message, response);
        }
        // Exceptions thrown by process propagate out of delegate unchanged.
        if (null != processor) {
            processor.process();
        }
        else {
            throw new AS4ProcessorException(MessageFormat.format(MEP_IS_NOT_SUPPORTED, getMep()));
        }
        return delegatorResponse;
    }

    /**
     * Any protocol value other than the pull and receipt names, including null, counts as push.
     * For example, "AS4Pull" gives pull, while an unset protocol gives "AS4Push". The endpoint's
     * protocol is read once per comparison.
     */
    private String getMep() {
        if (MEP_PULL.equals(consumer.getEndpoint().getMessageProtocol())) {
            LOGGER.info(MESSAGE_PROTOCOL, MEP_PULL);
            return MEP_PULL;
        }
        else if (MEP_RECEIPT.equals(consumer.getEndpoint().getMessageProtocol())) {
            LOGGER.info(MESSAGE_PROTOCOL, MEP_RECEIPT);
            return MEP_RECEIPT;
        }
        LOGGER.info(MESSAGE_PROTOCOL, MEP_PUSH);
        return MEP_PUSH;
    }
}
