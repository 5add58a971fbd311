/*
 * Records the payload of a Camel exchange as a trace message for archiving, and sorts endpoint
 * URIs by their scheme, the text before the first colon. recordPayload looks up the archive write
 * service in the Camel registry and picks the in or out message. It builds the trace message
 * through PayloadMessageBuilder, sets its type and hands it to ArchiveWriter. Two static sets,
 * filled once in the static block, back the scheme checks. A null log part, a null step id or a
 * missing payload is logged and ends in a RuntimeException.
 */
package com.sap.it.op.agent.collector.camel;

import com.sap.it.commons.tools.StringTools;
import com.sap.it.op.agent.api.ArchiveMessageWriteService;
import com.sap.it.op.mpl.MessageProcessingLogPart;
import com.sap.it.op.mpl.trace.TraceMessage;
import com.sap.it.op.mpl.trace.TraceMessageType;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayloadRecordingUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(PayloadRecordingUtils.class);

	/**
	 * Holds the sixteen schemes for which payload writing is allowed; it is filled only in the
	 * static block and read by isSchemeAllowed and isURIAllowed.
	 */
	protected static final Set<String> ALLOWED_URI_SCHEMES = new HashSet<String>();

	/**
	 * Holds the six mail schemes, all of which are also allowed schemes; only hasMailAdapterScheme
	 * reads it.
	 */
	private static final Set<String> MAIL_ADAPTER_URI_SCHEMES = new HashSet<String>();

	public static final String SAP_AS2_ADAPTER_SCHEME = "sap-as2";
	public static final String SAP_AS4_ADAPTER_SCHEME = "sap-as4";
	public static final String SAP_ELSTER_ADAPTER_SCHEME = "sap-elster";
	public static final String SAP_ODATA_ADAPTER_SCHEME = "odata";
	public static final String SAP_ODATA_V4_ADAPTER_SCHEME = "odata4";
	public static final String SAP_HTTPS_ADAPTER_SCHEME = "sap-http";
	public static final String SAP_HTTP_ADAPTER_SCHEME = "ahc";
	public static final String SAP_MAIL_IMAP_ADAPTER_SCHEME = "imap";
	public static final String SAP_MAIL_IMAPS_ADAPTER_SCHEME = "imaps";
	public static final String SAP_MAIL_POP3_ADAPTER_SCHEME = "pop3";
	public static final String SAP_MAIL_POP3S_ADAPTER_SCHEME = "pop3s";
	public static final String SAP_MAIL_SMTP_ADAPTER_SCHEME = "smtp";
	public static final String SAP_MAIL_SMTPS_ADAPTER_SCHEME = "smtps";
	public static final String SAP_RFC_ADAPTER_SCHEME = "sap-rfc";
	public static final String SAP_SFTP_ADAPTER_SCHEME = "sap-sftp";
	public static final String SAP_SUCCESSFACTORS_SCHEME = "sap-successfactors";

	static {
		ALLOWED_URI_SCHEMES.add(SAP_AS2_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_AS4_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_ELSTER_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_HTTPS_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_HTTP_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_MAIL_IMAP_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_MAIL_IMAPS_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_MAIL_POP3_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_MAIL_POP3S_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_MAIL_SMTP_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_MAIL_SMTPS_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_ODATA_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_ODATA_V4_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_RFC_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_SFTP_ADAPTER_SCHEME);
		ALLOWED_URI_SCHEMES.add(SAP_SUCCESSFACTORS_SCHEME);

		MAIL_ADAPTER_URI_SCHEMES.add(SAP_MAIL_IMAP_ADAPTER_SCHEME);
		MAIL_ADAPTER_URI_SCHEMES.add(SAP_MAIL_IMAPS_ADAPTER_SCHEME);
		MAIL_ADAPTER_URI_SCHEMES.add(SAP_MAIL_POP3_ADAPTER_SCHEME);
		MAIL_ADAPTER_URI_SCHEMES.add(SAP_MAIL_POP3S_ADAPTER_SCHEME);
		MAIL_ADAPTER_URI_SCHEMES.add(SAP_MAIL_SMTP_ADAPTER_SCHEME);
		MAIL_ADAPTER_URI_SCHEMES.add(SAP_MAIL_SMTPS_ADAPTER_SCHEME);
	}

	/**
	 * Creates a new {@link TraceMessage} with the in or out message's payload and
	 * the given {@link TraceMessageType} and writes it using
	 * {@link ArchiveWriter} and the {@link ArchiveMessageWriteService}.
	 *
	 * @param exchange
	 * @param type
	 * @param useOutMessageFromExchange
	 * @param mplPart
	 * @param modelStepId
	 * @throws IOException
	 */
	public static void recordPayload(Exchange exchange, TraceMessageType type,
			boolean useOutMessageFromExchange, MessageProcessingLogPart mplPart, String modelStepId)
			throws IOException {
		// mplPart is tested before modelStepId in the else branches, so when both are null the
		// mplPart message is the one thrown.
		if (mplPart != null && modelStepId != null) {
			// The service may be null when the registry has no entry; it is passed on to
			// ArchiveWriter without a check here.
			ArchiveMessageWriteService archiveWriteService = getArchiveWriteService(exchange);

			TraceMessage traceMsg = null;

			// Routes consumed from "odata" (not "odata4") take this branch even when the in
			// message was asked for. If the out message was requested but the exchange has none,
			// traceMsg stays null and the exception below is thrown.
			if (useOutMessageFromExchange || fromEndpointIsOdataAdapter(exchange)) {
				if (exchange.hasOut()) {
					traceMsg = PayloadMessageBuilder.process(exchange, mplPart,
							modelStepId, exchange.getOut(), true);
				} else if (!useOutMessageFromExchange && fromEndpointIsOdataAdapter(exchange)) {
					// An OData route without an out message falls back to the in message, so it
					// still records a payload.
					traceMsg = PayloadMessageBuilder.process(exchange, mplPart,
							modelStepId, exchange.getIn(), true);
				}

			} else {
				traceMsg = PayloadMessageBuilder.process(exchange, mplPart,
						modelStepId, exchange.getIn(), true);
			}
			// traceMsg is null either because no branch built it or because the builder returned
			// none.
			if (traceMsg != null) {
				traceMsg.setType(type);
				ArchiveWriter.write(traceMsg, archiveWriteService, modelStepId);
			} else {
				LOGGER.error("payload is null during payload recording for archiving purposes");
				String exceptionMessage = "payload is null during payload recording for archiving purposes";
				// Chains the exchange's own exception as the cause, so the earlier processing
				// failure stays visible in the stack trace.
				if(exchange.getException() != null){
					exceptionMessage += ". This is probably caused by: ";
					throw new RuntimeException(exceptionMessage, exchange.getException());
				}else{
					throw new RuntimeException(exceptionMessage);
				}
			}
		} else if (mplPart == null) {
			LOGGER.error("mplPart is null in payload recording");
			throw new RuntimeException("mplPart is null in payload recording");
		} else {
			LOGGER.error("modelStepId is null in payload recording");
			throw new RuntimeException("modelStepId is null in payload recording");
		}
	}

	/**
	 * Check if the given URI has the given scheme.
	 *
	 * @param uriString
	 * @param scheme
	 * @return
	 */
	public static boolean hasAdapterScheme(String uriString, String scheme) {
		if (StringTools.hasContent(uriString) && uriString.contains(":")) {
			String[] uriComponents = uriString.split(":");
			if (uriComponents.length > 0) {
				return uriComponents[0].equals(scheme);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Works like hasAdapterScheme but matches against the mail set: "imaps:host" gives true, while
	 * "imaps" without a colon gives false.
	 */
	public static boolean hasMailAdapterScheme(String uriString) {
		if (StringTools.hasContent(uriString) && uriString.contains(":")) {
			String[] uriComponents = uriString.split(":");
			if (uriComponents.length > 0) {
				String scheme = uriComponents[0];
				return MAIL_ADAPTER_URI_SCHEMES.contains(scheme);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * A missing consumer endpoint or an empty URI gives false. No colon is needed here, so a URI
	 * of just "odata" matches.
	 */
	protected static boolean fromEndpointIsOdataAdapter(Exchange exchange) {
		if (exchange.getFromEndpoint() != null && StringTools.hasContent(exchange.getFromEndpoint().getEndpointUri())) {
			String endpointUri = exchange.getFromEndpoint().getEndpointUri();
			String[] endpointUriComponents = endpointUri.split(":");
			if (endpointUriComponents.length > 0) {
				return endpointUriComponents[0].equals(SAP_ODATA_ADAPTER_SCHEME);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Get {@link ArchiveMessageWriteService} instance from registry.
	 *
	 * @param exchange
	 * @return
	 */
	public static ArchiveMessageWriteService getArchiveWriteService(Exchange exchange) {
		// Looked up by the interface's fully qualified name; a registry entry of another type
		// makes the cast throw ClassCastException.
		ArchiveMessageWriteService archiveWriteService = (ArchiveMessageWriteService) exchange.getContext()
				.getRegistry().lookupByName(ArchiveMessageWriteService.class.getName());

		if (archiveWriteService == null) {
			LOGGER.warn("Unable to find ArchiveWriteService service.");
			return null;
		} else {
			return archiveWriteService;
		}
	}

	/**
	 * Checks whether the scheme is equals to one of the allowed schemes for
	 * writing payload as specified in <code>ALLOWED_URI_SCHEMES</code>.
	 *
	 * @param scheme
	 * @return
	 */
	public static boolean isSchemeAllowed(String scheme) {
		// The match is exact and case-sensitive, so "SAP-RFC" is rejected while "sap-rfc" passes.
		if(StringTools.isEmpty(scheme))
			return false;
		return ALLOWED_URI_SCHEMES.contains(scheme);
	}

	/**
	 * Checks whether the uri is having allowed scheme for writing payload as specified in
	 * <code>ALLOWED_URI_SCHEMES</code>.
	 *
	 * @param uri
	 * @return
	 */
	public static boolean isURIAllowed(String uri) {
		if(StringTools.isEmpty(uri))
			return false;
		if(!uri.contains(":"))
			return false;
		// "sap-sftp:host" gives "sap-sftp", which is allowed; "odata4:svc" passes too, while
		// "file:dir" does not.
		return isSchemeAllowed(uri.split(":")[0]);
	}
}
