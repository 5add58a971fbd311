/*
 * Defines the four operations a sending MSH offers: pushing messages, sending a signal for a
 * pulled message, answering a pull request and handling a receipt. Every operation reports failure
 * only through the checked AS4Exception. Implementations receive the configuration and response
 * holders from the caller instead of keeping their own.
 */
package com.sap.it.rt.as4.lc.api;

import com.sap.it.rt.adapter.as4.response.DefaultEbmsErrorHandler;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.servlet.AS4MessageType;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.model.AS4ResponseHandlePull;
import com.sap.it.rt.as4.model.AS4SenderConfig;

import java.io.InputStream;
import java.util.List;

import javax.xml.soap.SOAPMessage;

import org.apache.camel.Exchange;

public interface ISendingMSH {
	/**
	 * Takes several message streams in one call, together with the synchronous response object and
	 * the Camel exchange.
	 */
	void push(List<InputStream> listMessages,
			final AS4ReceiverConfig receiverConfig,
			final AS4Response as4SynchronousResponse,
			Exchange exchange) throws AS4Exception;

	void sendSignalPulledMessage(AS4ReceiverConfig receiverConfig, AS4Response as4Response,
			SOAPMessage signalMessage)
			throws AS4Exception;
	
	 /**
	  * This is the only operation that returns a value; it receives the sender configuration and
	  * an error handler rather than a receiver configuration.
	  */
	 AS4ResponseHandlePull handlePull(
	   final AS4Message as4Request,
	   final AS4SenderConfig senderConfig,
	   final DefaultEbmsErrorHandler errorHandler)
	   throws AS4Exception;

	/**
	 * The caller states which AS4MessageType it expects, so a reply of another type can be told
	 * apart.
	 */
	void handleReceipt(AS4ReceiverConfig receiverConfig, AS4Response as4Response, SOAPMessage soapMessage,
			Exchange exchange, AS4MessageType expectedResponseType)
			throws AS4Exception;
}
