/*
 * Attaches, forwards and inspects a passport object kept on Camel exchanges under the
 * "SAP_SAPPASSPORT" property. When an exchange is created, handleExchangeCreated decodes a hex
 * "SAP-PASSPORT" header if one is present, or else builds a new passport. Before a send to a
 * listed adapter scheme, or to a data store that forwards that header, handleExchangeSending
 * writes a re-encoded copy into the header. After the call, handleExchangeSent settles an
 * undetermined component type from the "SAP-SERVER" response header. Across aggregation the
 * passport is stashed as hex in a separate property and decoded back afterwards.
 */
package com.sap.it.op.agent.collector.camel.util.impl;

import com.sap.it.commons.tools.StringTools;
import com.sap.it.nm.node.NodeLocal;
import com.sap.it.op.agent.api.Exchange;
import com.sap.it.op.agent.collector.camel.CamelExchangeAdapter;
import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;

import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.management.event.ExchangeSendingEvent;
import org.apache.camel.management.event.ExchangeSentEvent;
import org.apache.camel.util.URISupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utils for SAP Passport.
 */
public class PassportUtils {

	private static final String SAP_DATA_STORE_SCHEME = "sap-data-store";
	private static final String SAP_DATA_STORE_HEADERS_PARAM = "headers";
	public static final int PASSPORT_VERSION = 3;

	public static final int PASSPORT_COMPONENT_TYPE_CPI_INTERNAL = 20;
	public static final int PASSPORT_COMPONENT_TYPE_CPI_EXTERNAL = 22;
	/**
	 * Given to exchanges started by a quartz2 timer; handleExchangeSent later turns it into
	 * internal or external.
	 */
	public static final int PASSPORT_COMPONENT_TYPE_CPI_UNDETERMINED = 25;

	private static final int PASSPORT_ACTION_TYPE_UNKNOWN = 0;
	private static final String PASSPORT_ACTION_MESSAGE_RECEPTION = "MessageReception";
	private static final String PASSPORT_CLIENT_UNKNOWN = "";
	private static final String PASSPORT_USER_EMPTY = "";
	public static final int PASSPORT_TRACE_NOTHING = 0;
	private static final int PASSPORT_SERVICE_UNKNOWN = 0;
	private static final int PASSPORT_CONNECTION_COUNTER_DEFAULT = 1;

	/**
	 * Sends to these schemes get the passport header, and only their responses are used to settle
	 * an undetermined component type.
	 */
	public static final Set<String> PASSPORT_ADAPTER_SCHEMAS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
			"ahc", "cxf", "sap-as2", "sap-as4", "sap-ariba", "sap-successfactors", "odata", "hci-odc", "jms", "sap-jms",
			"odata4", "amqp")));

	private static final String SAP_SYSTEM_HEADER = "SAP-SERVER";

	private static final String QUARTZ_SCHEME = "quartz2";

	private static final String SYSTEM_ID = "CPI";

	private static Logger log = LoggerFactory.getLogger(PassportUtils.class);

	/**
	 * Returns the passport already on the exchange, or creates an external-type one and stores it,
	 * so later calls on the same exchange get that same object.
	 */
	public static DSRPassport grantPassport(Exchange exchange, CamelContext camelContext) {
		DSRPassport passport = exchange.getProperty("SAP_SAPPASSPORT", DSRPassport.class);
		if (passport == null) {
			log.debug("Passport not available. Creating new one");
			passport = createNewPassport(camelContext, PASSPORT_COMPONENT_TYPE_CPI_EXTERNAL,
					grantTenantSystemId(camelContext));
			exchange.setProperty("SAP_SAPPASSPORT", passport);
		}
		return passport;
	}

	public static boolean isPassportAvailable(Exchange exchange) {
		return exchange.getProperty("SAP_SAPPASSPORT", DSRPassport.class) != null;
	}

	public static void handleExchangeCreated(org.apache.camel.Exchange exchange) {
		DSRPassport passport = exchange.getProperty("SAP_SAPPASSPORT", DSRPassport.class);
		String rawPassportEncoded = null;
		// The header is read only when no passport is attached yet, because the assignment sits
		// after the short-circuiting null check.
		if (passport == null && StringTools
				.hasContent((rawPassportEncoded = exchange.getIn().getHeader("SAP-PASSPORT", String.class)))) {
			// passport header set and no passport decoded yet
			passport = getPassportFromEncodedHeaderValue(rawPassportEncoded);
			// A null decode result falls through to the creation branch below, so the exchange
			// still ends up with a passport.
			if (passport == null) {
				log.error("Decoding of passport {} failed. Will create new Passport.", rawPassportEncoded);
			} else {
				exchange.setProperty("SAP_SAPPASSPORT", passport);
				log.trace("ExchangeId: {}; attached decoded passport: {}", exchange.getExchangeId(),
						passportToString(passport));
			}
		}
		if (passport == null) {
			// create new
			if (isFromTimer(exchange)) {
				passport = createNewPassport(exchange.getContext(), PASSPORT_COMPONENT_TYPE_CPI_UNDETERMINED,
						grantTenantSystemId(exchange.getContext()));
			} else {
				passport = createNewPassport(exchange.getContext(), PASSPORT_COMPONENT_TYPE_CPI_EXTERNAL,
						grantTenantSystemId(exchange.getContext()));
			}
			exchange.setProperty("SAP_SAPPASSPORT", passport);
			log.trace("ExchangeId: {}; attached created passport: {}", exchange.getExchangeId(),
					passportToString(passport));
		}
	}

	public static void handleExchangeSending(ExchangeSendingEvent event, org.apache.camel.Exchange exchange) {
		String endpointScheme = SchemeUtils.extractEndpointURIScheme(event.getEndpoint());
		// Endpoints whose scheme cannot be resolved never get a passport header.
		if (StringTools.isEmpty(endpointScheme)) {
			return;
		}
		if ((PASSPORT_ADAPTER_SCHEMAS.contains(endpointScheme) || isDataStore(event.getEndpoint(), endpointScheme))
				&& !isPassportTransmissionDisabled(exchange)) {
			DSRPassport passport = grantPassport(CamelExchangeAdapter.getExchangeAdapter(exchange),
					exchange.getContext());
			// The own tenant id is set as the previous system before encoding, so the receiver
			// sees this tenant as the caller.
			passport.setPrevSystemIdInternal(grantTenantSystemId(exchange.getContext()));
			// Each send gets a fresh random connection id and counter 1; the stored passport keeps
			// its own connection id.
			String adjustedPassport = getAdjustedPassport(passport, UUID.randomUUID(),
					PASSPORT_CONNECTION_COUNTER_DEFAULT);
			exchange.getIn().setHeader("SAP-PASSPORT", adjustedPassport);
			if (log.isTraceEnabled()) {
				log.trace("ExchangeId: {}; added passport to Header {} with encoded value: {}",
						exchange.getExchangeId(), "SAP-PASSPORT", adjustedPassport);
				// The header just written is decoded again only to log its fields, and only at
				// trace level.
				log.trace("ExchangeId: {}; passport values: {}", exchange.getExchangeId(),
						passportToString(getPassportFromEncodedHeaderValue(adjustedPassport)));
			}
		}
	}

	public static boolean isPassportTransmissionDisabled(org.apache.camel.Exchange exchange) {
		// A missing property counts as false, so transmission is on by default.
		return exchange.getProperty("SAP_DisablePassportTransmission", Boolean.FALSE, Boolean.class);
	}

	public static void handleExchangeSent(ExchangeSentEvent event, org.apache.camel.Exchange exchange) {
		String endpointScheme = SchemeUtils.extractEndpointURIScheme(event.getEndpoint());
		Exchange unifiedExchange = CamelExchangeAdapter.getExchangeAdapter(exchange);
		// Runs for every sent event, even without a matching scheme, so a passport may be created
		// here.
		DSRPassport passport = PassportUtils.grantPassport(unifiedExchange, exchange.getContext());
		if (StringTools.hasContent(endpointScheme) && PASSPORT_ADAPTER_SCHEMAS.contains(endpointScheme)
				&& passport.getSystemType() == PASSPORT_COMPONENT_TYPE_CPI_UNDETERMINED) {
			String headerValue = unifiedExchange.getHeaderValue(SAP_SYSTEM_HEADER, String.class);
			// Any non-empty value other than "false", in any case, means internal: "true" or "x"
			// give internal, while "FALSE" or a missing header give external.
			boolean internalCall = StringTools.hasContent(headerValue)
					&& !headerValue.equalsIgnoreCase(Boolean.FALSE.toString());
			if (internalCall) {
				passport.setSystemTypeInternal(PASSPORT_COMPONENT_TYPE_CPI_INTERNAL);
			} else {
				passport.setSystemTypeInternal(PASSPORT_COMPONENT_TYPE_CPI_EXTERNAL);
			}
			log.trace("ExchangeId: {}; checked response. Submitted passport: {}. Received sap-server header: {}",
					exchange.getExchangeId(), passportToString(passport), headerValue);
		}
		// Runs after every send, whether or not the scheme check above matched.
		unifiedExchange.extractHeaderValue("SAP-PASSPORT", String.class);
	}

	/**
	 * Encodes the passport with the given connection id bytes and counter, then turns the bytes
	 * into a hex string for the header.
	 */
	public static String getAdjustedPassport(DSRPassport passport, UUID connectionId, int connectionCounter) {
		return ConvertHelper
				.byteArrayToHex(EncodeDecode.encodeBytePassport(passport, uuidToByteArray(connectionId), connectionCounter));
	}

	/**
	 * Inverse of getAdjustedPassport's hex step: hex text to bytes, then bytes to a passport.
	 */
	public static DSRPassport getPassportFromEncodedHeaderValue(String rawPassportEncoded) {
		byte[] rawPassport = ConvertHelper.hexToByteArray(rawPassportEncoded);
		return EncodeDecode.decodeBytePassport(rawPassport);
	}

	/**
	 * One transaction UUID feeds both the 32-char transaction string and its 16-byte form, while
	 * the connection UUID is separate; the tenant system id is passed as the component name.
	 */
	public static DSRPassport createNewPassport(CamelContext camelContext, int componentType, String prevSystemId) {
		UUID transactionId = UUID.randomUUID();
		UUID connectionId = UUID.randomUUID();
		return new DSRPassport(PASSPORT_VERSION, PASSPORT_TRACE_NOTHING, grantTenantSystemId(camelContext),
				PASSPORT_SERVICE_UNKNOWN, PASSPORT_CLIENT_UNKNOWN, PASSPORT_ACTION_MESSAGE_RECEPTION,
				PASSPORT_ACTION_TYPE_UNKNOWN, prevSystemId, uuidTo32CharString(transactionId), PASSPORT_USER_EMPTY,
				componentType, uuidToByteArray(transactionId), uuidToByteArray(connectionId),
				PASSPORT_CONNECTION_COUNTER_DEFAULT);
	}

	public static void storePassportForAggregation(org.apache.camel.Exchange exchange) {
		Exchange unifiedExchange = CamelExchangeAdapter.getExchangeAdapter(exchange);
		DSRPassport passport = grantPassport(unifiedExchange, exchange.getContext());
		// Uses the encoder without a connection id or counter, and stores the result as hex text
		// rather than as the object.
		String encodedPassport = ConvertHelper.byteArrayToHex(EncodeDecode.encodeBytePassport(passport));
		unifiedExchange.setProperty("SAP_SAPPASSPORT_STASH", encodedPassport);
		log.trace("ExchangeId: {}; stored passport for aggregation: {}.", exchange.getExchangeId(),
				passportToString(passport));
	}

	/**
	 * On success the stashed passport replaces the current one and the stash is removed; with no
	 * stash the current passport is left as is and an error is logged.
	 */
	public static void restorePassportAfterCompletedAggregation(org.apache.camel.Exchange exchange) {
		Exchange unifiedExchange = CamelExchangeAdapter.getExchangeAdapter(exchange);
		String encodedPassport = unifiedExchange.getProperty("SAP_SAPPASSPORT_STASH", String.class);
		if (encodedPassport != null) {
			DSRPassport passport = getPassportFromEncodedHeaderValue(encodedPassport);
			unifiedExchange.setProperty("SAP_SAPPASSPORT", passport);
			unifiedExchange.removeProperty("SAP_SAPPASSPORT_STASH");
			log.trace("ExchangeId: {}; restored passport after completed aggregation: {}.", exchange.getExchangeId(),
					passportToString(passport));
		} else {
			log.error("ExchangeId: {}; Passport was missing after completed aggregation.", exchange.getExchangeId());
		}
	}

	/**
	 * With tenant name "t1" this yields "CPI_t1"; with no NodeLocal service it yields plain "CPI".
	 */
	public static String grantTenantSystemId(CamelContext camelContext) {
		NodeLocal nodeService = lookupInRegistry(camelContext, NodeLocal.class);
		if (nodeService == null) {
			log.warn("NodeLocal service not found! Cannot determine the tenant name!");
			return SYSTEM_ID;
		}
		return new StringBuilder().append(SYSTEM_ID).append("_")
				.append(nodeService.getLocalNode().getTenant().getName()).toString();
	}

	/**
	 * Returns null when no passport is attached and, unlike grantPassport, never creates one.
	 */
	public static String getTransactionId(org.apache.camel.Exchange exchange) {
		if (isPassportAvailable(CamelExchangeAdapter.getExchangeAdapter(exchange))) {
			DSRPassport passport = exchange.getProperty("SAP_SAPPASSPORT", DSRPassport.class);
			return passport.getTransId();
		}
		return null;
	}

	public static String getOrigCompName(org.apache.camel.Exchange exchange) {
		if (isPassportAvailable(CamelExchangeAdapter.getExchangeAdapter(exchange))) {
			DSRPassport passport = exchange.getProperty("SAP_SAPPASSPORT", DSRPassport.class);
			return passport.getCompName();
		}
		return null;
	}

	public static String getPrevCompName(org.apache.camel.Exchange exchange) {
		if (isPassportAvailable(CamelExchangeAdapter.getExchangeAdapter(exchange))) {
			DSRPassport passport = exchange.getProperty("SAP_SAPPASSPORT", DSRPassport.class);
			return passport.getPrevCompName();
		}
		return null;
	}

	private static boolean isFromTimer(org.apache.camel.Exchange exchange) {
		String endpointScheme = SchemeUtils.extractEndpointURIScheme(exchange.getFromEndpoint());
		if (endpointScheme == null) {
			return false;
		}
		// Prefix match, so any scheme starting with "quartz2" counts as a timer.
		return StringTools.hasContent(endpointScheme) && endpointScheme.startsWith(QUARTZ_SCHEME);
	}

	@SuppressWarnings("unchecked")
	private static <T> T lookupInRegistry(CamelContext context, Class<T> t) {
		T service = null;
		service = (T) context.getRegistry().lookupByName(t.getName());
		if (service == null) {
			@SuppressWarnings({ "rawtypes" })
			Set<T> candidates = context.getRegistry().findByType(t);
			if (candidates.size() > 0) {
				service = candidates.iterator().next();
			}
		}
		return service;
	}

	private static String passportToString(DSRPassport passport) {
		if (passport == null) {
			return "null";
		}
		return new StringBuilder("DSRPassport: [").append("transId: ").append(passport.getTransId())
				.append(" | connectionIdHex: ").append(passport.getConnectionIdHex()).append(" | prevCompName: ")
				.append(passport.getPrevCompName()).append(" | systemType: ").append(passport.getSystemType())
				.append(" | connectionCounter: ").append(passport.getConnectionCounter()).append("]").toString();
	}

	private static byte[] uuidToByteArray(UUID uuid) {
		long hi = uuid.getMostSignificantBits();
		long lo = uuid.getLeastSignificantBits();
		// Big-endian 16 bytes: the eight most significant bytes first, then the eight least
		// significant.
		return ByteBuffer.allocate(16).putLong(hi).putLong(lo).array();
	}

	private static String uuidTo32CharString(UUID uuid) {
		// The 36-char canonical form minus its four dashes gives 32 hex chars.
		return uuid.toString().replace("-", "");
	}

	/**
	 * True only for the "sap-data-store" scheme (any case) when the "headers" query list names
	 * SAP-PASSPORT exactly. "headers=SAP-PASSPORT,a" matches, while "headers=a, SAP-PASSPORT" does
	 * not, because items are not trimmed. A URI that fails to parse gives false.
	 */
	private static boolean isDataStore(Endpoint endpoint, String endpointScheme) {
		boolean isDataStore = false;
		if (endpoint != null && SAP_DATA_STORE_SCHEME.equalsIgnoreCase(endpointScheme)) {
			try {
				Map<String, Object> queryParams = URISupport
						.parseQuery(endpoint.getEndpointConfiguration().getURI().getQuery());
				String headers = (String) queryParams.get(SAP_DATA_STORE_HEADERS_PARAM);
				if (StringTools.hasContent(headers) && Arrays.asList(headers.split(",")).contains("SAP-PASSPORT")) {
					isDataStore = true;
				}
			} catch (URISyntaxException e) {
				log.warn("Cannot parse uri {}", endpoint.getEndpointUri());
			}
			return isDataStore;
		}
		return isDataStore;
	}
}
