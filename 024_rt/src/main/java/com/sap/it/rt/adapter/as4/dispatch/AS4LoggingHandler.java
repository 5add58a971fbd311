/*
 * A JAX-WS SOAP handler that only writes debug log lines; each callback returns true so the
 * handler chain goes on, and it claims no headers.
 */
package com.sap.it.rt.adapter.as4.dispatch;

import java.util.Collections;
import java.util.Set;
import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs at debug level which AS4 messages go out and come back.
 */
public class AS4LoggingHandler implements SOAPHandler<SOAPMessageContext> {

	private static final Logger log = LoggerFactory.getLogger(AS4LoggingHandler.class);

	@Override
	public boolean handleMessage(SOAPMessageContext context) {
		// Boolean.TRUE.equals treats a missing direction property like false, so it is logged as
		// received.
		log.debug("AS4 message {}", Boolean.TRUE.equals(context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) ? "sent" : "received");
		return true;
	}

	@Override
	public boolean handleFault(SOAPMessageContext context) {
		log.debug("AS4 fault received");
		return true;
	}

	@Override
	public void close(MessageContext context) {
		// nothing held
	}

	@Override
	public Set<QName> getHeaders() {
		// An empty set means this handler takes responsibility for no mustUnderstand header.
		return Collections.emptySet();
	}
}
