/*
 * Sends an asynchronous AS4 push reply back to the partner of an incoming message. process looks
 * up the bound sending MSH, wraps the exchange's input body as a one-element stream list, builds a
 * receiver configuration and pushes it. It then logs the request and returns the SOAP message from
 * the response object. The same as4Response instance given to the constructor is handed to push
 * and is read afterwards for the request and SOAP message. The receiver configuration comes from
 * the sender configuration's response-side settings and from the incoming message's SOAP header.
 * Parties and the originalSender/finalRecipient properties are swapped so the reply travels in the
 * opposite direction.
 */
package com.sap.it.rt.adapter.as4.component.process.consumer;

import com.sap.it.api.asdk.exception.KeystoreException;
import com.sap.it.api.asdk.exception.SecureStoreException;
import com.sap.it.api.asdk.securestore.UserCredential;
import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.rt.adapter.as4.component.AS4ClientConsumer;
import com.sap.it.rt.adapter.as4.component.MPLUpdater;
import com.sap.it.rt.adapter.as4.component.SecurityProvider;
import com.sap.it.rt.adapter.as4.exception.AS4ProcessorException;
import com.sap.it.rt.adapter.as4.exception.XMLException;
import com.sap.it.rt.adapter.as4.handler.SendingMSHBinder;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.utils.CookieHandlerWrapper;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.lc.api.ISendingMSH;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.model.AS4SenderConfig;
import com.sap.it.rt.as4.model.Property;
import com.sap.it.rt.as4.model.pmode.PMode;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsumerProcessPushMSH {

	/**
	 * These are values of the name attribute on the incoming MessageProperties Property elements
	 * whose roles are swapped for the reply.
	 */
	private static final String MESSAGE_PROPERTIES_PROPERTY_ORIGINALSENDER = "originalSender";

	private static final String MESSAGE_PROPERTIES_PROPERTY_FINALRECIPIENT = "finalRecipient";

	private static final String MESSAGE_PROPERTIES_PROPERTY_ATTRIBUTE_NAME = "name";

	/**
	 * These are compared with the sender configuration's wsSecurityType. Any other value,
	 * including null, turns off both signing and encryption.
	 */
	private static final String WS_SECURITY_SIGN_AND_ENCRYPT = "signAndEncrypt";
	
	private static final String WS_SECURITY_SIGN = "sign";
	
	private static final Logger log = LoggerFactory.getLogger(ConsumerProcessPushMSH.class);

	/**
	 * Supplies the endpoint's cookie handler, which is wrapped together with the exchange for the
	 * reply connection.
	 */
	private AS4ClientConsumer consumer;
	private Exchange exchange;

	private AS4SenderConfig as4Config;
	/**
	 * The ID of the incoming message. It becomes the reply's refToMessageId and keys the message
	 * log.
	 */
	private String messageId;
	private AS4Response as4Response;
	/**
	 * Its SOAP part bytes are parsed again, from the start, for every header value read below.
	 */
	private AS4Message as4Message;
	protected MPLUpdater mplUpdater;

	public ConsumerProcessPushMSH(AS4ClientConsumer consumer, Exchange exchange, AS4SenderConfig as4Config,
			String messageId, AS4Response as4Response, AS4Message as4Message) {
		this.consumer = consumer;
		this.exchange = exchange;
		this.as4Config = as4Config;
		this.messageId = messageId;
		this.as4Response = as4Response;
		this.as4Message = as4Message;
		// The message log is created once per instance, with direction "Sender", before any
		// sending happens.
		this.mplUpdater = new MPLUpdater(exchange, getMessageLog(exchange, messageId));
	}

	public byte[] process() throws AS4ProcessorException {

		try {
			ISendingMSH sendingMSH = getSendingMSH();
			sendMessage(sendingMSH);
			// This is read only after a successful push; any AS4Exception on the way is wrapped.
			return as4Response.getSoapMessage();
		} catch (AS4Exception e) {
			throw new AS4ProcessorException(e);
		}
	}

	private ISendingMSH getSendingMSH() throws AS4Exception {
		// Looked up fresh on every call; a null means no sending MSH is bound, and processing
		// stops here.
		ISendingMSH ret = SendingMSHBinder.getSendingMSH();
		if (ret == null) {
			log.error("SendingMSH is not bound!");
			throw new AS4Exception("SendingMSH is not bound");
		}
		return ret;
	}

	private void sendMessage(ISendingMSH sendingMSH) throws AS4ProcessorException {
		try {

			List<InputStream> streams = createStreamFromExchangeIn();
			AS4ReceiverConfig receiverConfig = getReceiverConfig();

			// push gets the shared as4Response, which is then read for the request message below.
			sendingMSH.push(streams, receiverConfig, as4Response, exchange);

			// Runs only after push returns normally; a failed push leaves no request entry in the
			// log.
			this.mplUpdater.logRequest(as4Response.getRequestMessage(), as4Config.getEndpointUrlResponse());

		} catch (AS4Exception | IOException | KeystoreException | SecureStoreException e) {
			throw new AS4ProcessorException(e);
		}
	}

	/**
	 * @return Creates stream object(s) from Exchange.IN.payload body object InputStream
	 * @throws IOException
	 * @throws AS4Exception
	 */
	private List<InputStream> createStreamFromExchangeIn() throws AS4Exception, IOException {
		// Camel converts the body to a stream; null means there is no body or it cannot be
		// converted.
		InputStream inp = exchange.getIn().getBody(InputStream.class);
		if (inp == null) {
			throw new AS4Exception("Input Payload is Empty!");
		}

		List<InputStream> streams = new ArrayList<InputStream>();
		// Mark and then immediately reset leaves the stream at its current position. On a stream
		// without mark support, reset throws IOException, which sendMessage wraps.
		inp.mark(0);
		streams.add(inp);
		streams.get(0).reset();
		return streams;
	}

	private AS4ReceiverConfig getReceiverConfig() throws KeystoreException, SecureStoreException, AS4Exception {

		AS4ReceiverConfig config = new AS4ReceiverConfig();
		// The reply gets a fresh message ID, while refToMessageId links it back to the incoming
		// message.
		config.setMessageId(AS4Util.generateNewMessageID());
		config.setRefToMessageId(messageId);

		SecurityProvider securityProvider = new SecurityProvider();

		/*
		 * Set receiver configuration properties from sender's configuration properties
		 */
		config.setEndpointUrl(as4Config.getEndpointUrlResponse());
		config.setCompressMessage(as4Config.isResponseCompressMessage());

		/*
		 * Set authentication data based on authentication type
		 */
		config.setAuthenticationType(as4Config.getAuthenticationTypeResponse());
		// For "basic", the credential alias is resolved through the secure store, and
		// SecurityProvider throws SecureStoreException if that service is unavailable. For
		// "clientCert", key managers are loaded for the alias. Any other type sets neither.
		if ("basic".equals(config.getAuthenticationType())) {
			config.setCredentialName(as4Config.getCredentialNameResponse());
			UserCredential userCredential = securityProvider.getUserCredential(config.getCredentialName());
			config.setUsername(userCredential.getUsername());
			config.setPassword(userCredential.getPassword());
		} else if ("clientCert".equals(config.getAuthenticationType())) {
			config.setAuthPrivateKeyAlias(as4Config.getAuthPrivateKeyAliasResponse());
			config.setKeyManagers(securityProvider.getKeyManagers(config.getAuthPrivateKeyAlias()));
		}

		/* Create CookieHandlerWrapper */
		config.setCookieHandlerWrapper(new CookieHandlerWrapper(consumer.getEndpoint().getCookieHandler(), exchange));

		/* Set Trust Managers */
		config.setTrustManagers(securityProvider.getTrustManagers());

		/* set PMode */
		PMode pmode = new PMode();
		// The PMode is attached before it is filled in, so the header and security values set
		// below end up on this config's PMode.
		config.setPmode(pmode);
		pmode.setId("");
		pmode.getProtocol().setAddress(as4Config.getEndpointUrlResponse());
		pmode.getProtocol().setSoapVersion("");
		pmode.setAgreement(as4Config.getAgreementPushResponse());
		// The MEP binding is the ebMS 3 push URI, so the reply is pushed to the endpoint rather
		// than pulled.
		pmode.setMepBinding("http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/push");

		/* Reverse Asynch Push Message */
		try {
			// Each helper opens a new reader on the SOAP part because a StAX reader is
			// forward-only. For example, an incoming From=A and To=B gives a reply with
			// Initiator=B and Responder=A.
			getInitiatorFromResponder(pmode);
			getResponderFromInitiator(pmode);
			getBusinessInfoFromOriginalMessage(pmode);
			reverseOriginalSenderAndFinalRecipient(pmode);
		} catch (XMLException | XMLStreamException e) {
			throw new AS4Exception(e);
		}

		/* Get WS Security Types from settings */

		String wsSecurityType = as4Config.getWsSecurityType();

		/*
		 * Set sender PMode, signing and encryption using information from AS4SenderConfig
		 */
		if (WS_SECURITY_SIGN_AND_ENCRYPT.equals(wsSecurityType)) {
			// Configure only if encryption or signing will be used in the response message
			pmode.getSecurity().setSigningRequired(true);
			// One alias selects both the signing private key and its certificate. getPrivateKey
			// throws AS4Exception for a null or empty alias and KeystoreException when no key pair
			// exists.
			config.setSignAlias(as4Config.getSignAlias());
			config.setSignAlgorithm(as4Config.getSignAlgorithm());

			// Configure signature algorithm
			pmode.getSecurity().setX509SignatureAlgorithm(as4Config.getSignAlgorithm());
			// The signature algorithm and the hash function are both taken from the same
			// signAlgorithm setting.
			pmode.getSecurity().setX509SignatureHashFunction(as4Config.getSignAlgorithm());

			// Get private key from keystore
			config.setMessageSigningPrivateKey(securityProvider.getPrivateKey(as4Config.getSignAlias()));
			config.setMessageSigningCertificate(
					(X509Certificate) securityProvider.getCertificate(as4Config.getSignAlias()));

			pmode.getSecurity().setEncryptionRequired(true);
			config.setEncryptAlias(as4Config.getEncryptAlias());
			pmode.getSecurity().setEncryptionAlgorithm(as4Config.getEncryptionAlgorithm());
			pmode.getSecurity().setEncryptionKeyAlgorithm(as4Config.getKeyEncryptionAlgorithm());

			// A certificate in the sender configuration takes precedence; otherwise the keystore
			// certificate under encryptAlias is used.
			if (null != as4Config.getMessageEncryptCertificate()) {
				// set up payload encryption certificate
				config.setMessageEncryptCertificate(as4Config.getMessageEncryptCertificate());
			} else {
				// if encryption cert. is not provided in settings, then it needs to be searched in the node configuration
				// keystore
				config.setMessageEncryptCertificate(
						(X509Certificate) securityProvider.getCertificate(config.getEncryptAlias()));
			}
		} else if (WS_SECURITY_SIGN.equals(wsSecurityType)){
			// Configure only if signing will be used in the response message
			pmode.getSecurity().setSigningRequired(true);
			config.setSignAlias(as4Config.getSignAlias());
			config.setSignAlgorithm(as4Config.getSignAlgorithm());

			// Configure signature algorithm
			pmode.getSecurity().setX509SignatureAlgorithm(as4Config.getSignAlgorithm());
			pmode.getSecurity().setX509SignatureHashFunction(as4Config.getSignAlgorithm());

			// Get private key from keystore
			config.setMessageSigningPrivateKey(securityProvider.getPrivateKey(as4Config.getSignAlias()));
			config.setMessageSigningCertificate(
					(X509Certificate) securityProvider.getCertificate(as4Config.getSignAlias()));

			// With sign only, encryption is turned off explicitly while signing stays on.
			pmode.getSecurity().setEncryptionRequired(false);
		} else {
			// Neither branch matched, so the reply is sent unsigned and unencrypted.
			pmode.getSecurity().setSigningRequired(false);
			pmode.getSecurity().setEncryptionRequired(false);
		}

		// Save Receipt
		config.setSaveReceipt(as4Config.isSaveReceiptResponse());

		return config;
	}
	
	private void getBusinessInfoFromOriginalMessage(PMode pmode) throws XMLStreamException, XMLException {
		// Action and Service are copied unchanged from the incoming CollaborationInfo; only the
		// parties are swapped.
		XMLStreamReader actionReader = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(as4Message.getSoapPart()));
		String action = StaxUtil.getXMLTextAtXPath(actionReader,
				"Envelope/Header/Messaging/UserMessage/CollaborationInfo/Action");
		pmode.getBusinessInfo().setAction(action);

		XMLStreamReader serviceReader = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(as4Message.getSoapPart()));
		String service = StaxUtil.getXMLTextAtXPath(serviceReader,
				"Envelope/Header/Messaging/UserMessage/CollaborationInfo/Service");
		pmode.getBusinessInfo().setService(service);
	}		

	private void reverseOriginalSenderAndFinalRecipient(PMode pmode) throws XMLStreamException, XMLException {
		Property originalSender = null;
		Property finalRecipient = null;
		
		XMLStreamReader xsrOriginalSender = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(as4Message.getSoapPart()));
		originalSender = StaxUtil.getXMLPropertyByXPathAndAttribute(xsrOriginalSender,
				"Envelope/Header/Messaging/UserMessage/MessageProperties/Property", MESSAGE_PROPERTIES_PROPERTY_ATTRIBUTE_NAME,
				MESSAGE_PROPERTIES_PROPERTY_ORIGINALSENDER);
		
		XMLStreamReader xsrFinalRecipient = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(as4Message.getSoapPart()));
		finalRecipient = StaxUtil.getXMLPropertyByXPathAndAttribute(xsrFinalRecipient,
				"Envelope/Header/Messaging/UserMessage/MessageProperties/Property", MESSAGE_PROPERTIES_PROPERTY_ATTRIBUTE_NAME,
				MESSAGE_PROPERTIES_PROPERTY_FINALRECIPIENT);
		
		// The Property objects read from the incoming message are reused with swapped keys. For
		// example, incoming originalSender=X and finalRecipient=Y give a reply with
		// originalSender=Y and finalRecipient=X. If either property is absent, only the other key
		// is set.
		if (null != finalRecipient) { // set final recipient as original sender. this is the reversed message
			finalRecipient.setKey(MESSAGE_PROPERTIES_PROPERTY_ORIGINALSENDER);
			// Properties are keyed by their key, so put replaces any entry already stored under
			// that name.
			pmode.getBusinessInfo().getProperties().put(finalRecipient.getKey(), finalRecipient);
		}
		
		if (null != originalSender) { // set original sender as final recipient. this is the reversed message
			originalSender.setKey(MESSAGE_PROPERTIES_PROPERTY_FINALRECIPIENT);
			pmode.getBusinessInfo().getProperties().put(originalSender.getKey(), originalSender);
		}
	}		

	private void getResponderFromInitiator(PMode pmode) throws XMLException, XMLStreamException {
		// NOTE: From Party from Incoming UserMessage is set to PMode.Responder in this flow!!!
		XMLStreamReader fromPartyIdReader = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(as4Message.getSoapPart()));
		// The incoming From party's id, role and type attribute all become the reply's Responder.
		String partyId = StaxUtil.getXMLTextAtXPath(fromPartyIdReader, "Envelope/Header/Messaging/UserMessage/PartyInfo/From/PartyId");
		pmode.getResponder().setPartyId(partyId);

		XMLStreamReader fromRoleReader = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(as4Message.getSoapPart()));
		String partyRole = StaxUtil.getXMLTextAtXPath(fromRoleReader, "Envelope/Header/Messaging/UserMessage/PartyInfo/From/Role");
		pmode.getResponder().setRole(partyRole);

		XMLStreamReader fromTypeReader = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(as4Message.getSoapPart()));
		String partyType = StaxUtil.getAttributeAtXPath(fromTypeReader, "Envelope/Header/Messaging/UserMessage/PartyInfo/From/PartyId",
				"type");
		pmode.getResponder().setPartyType(partyType);
	}		
	
	private void getInitiatorFromResponder(PMode pmode) throws XMLStreamException, XMLException {
		// NOTE: To Party from Incoming UserMessage is set to PMode.Initiator in this flow!!!
		XMLStreamReader toPartyIdReader = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(as4Message.getSoapPart()));
		// The incoming To party becomes the reply's Initiator, since this side now sends.
		String partyId = StaxUtil.getXMLTextAtXPath(toPartyIdReader, "Envelope/Header/Messaging/UserMessage/PartyInfo/To/PartyId");
		pmode.getInitiator().setPartyId(partyId);

		XMLStreamReader toRoleReader = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(as4Message.getSoapPart()));
		String partyRole = StaxUtil.getXMLTextAtXPath(toRoleReader, "Envelope/Header/Messaging/UserMessage/PartyInfo/To/Role");
		pmode.getInitiator().setRole(partyRole);

		XMLStreamReader toTypeReader = StaxUtil.createXMLStreamReader(new ByteArrayInputStream(as4Message.getSoapPart()));
		String partyType = StaxUtil.getAttributeAtXPath(toTypeReader, "Envelope/Header/Messaging/UserMessage/PartyInfo/To/PartyId", "type");
		pmode.getInitiator().setPartyType(partyType);
	}		
		
	/**
	 * Default MPL Logging
	 */
	private AdapterMessageLog getMessageLog(Exchange exchange, String messageId) {
		// The log uses a fixed label and the "Sender" direction, paired with the incoming message
		// ID from the constructor.
		String message = "Adapter Outbound Message Log";
		String direction = "Sender";
		return AS4Util.createAdapterMessageLog(exchange, messageId, message, direction);
	}
}
