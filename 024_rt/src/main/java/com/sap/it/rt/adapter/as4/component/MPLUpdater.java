/*
 * Records an outbound AS4 request in the adapter message processing log. logRequest stores the
 * destination URL, serialized MIME headers, integration flow id and MPL id as string properties.
 * When tracing is active it also writes a trace entry whose body is the SOAP envelope with
 * security values replaced by SHA-256 hashes, produced by the nested Masker. The trace headers
 * come from the Camel exchange's in message, not from the SOAP message. The client certificate
 * header is left out of them, and its name is fixed once at class load from the environment.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.api.msglog.adapter.AdapterMessageLog;
import com.sap.it.api.msglog.adapter.AdapterTraceMessage;
import com.sap.it.api.msglog.adapter.AdapterTraceMessageType;
import com.sap.it.commons.http.util.HttpHeaderSerializer;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MPLUpdater {
	private final AdapterMessageLog messageLog;
	private static final Logger log = LoggerFactory.getLogger(MPLUpdater.class);
	private final Exchange exchange;
	private static String HEADER_CLIENT_CERT;
	static {
		String value = System.getenv("CF_INSTANCE_GUID");
		if (value != null) {
			HEADER_CLIENT_CERT = "x-forwarded-client-cert";
		} else {
			HEADER_CLIENT_CERT = "ssl_client_cert";
		}
	}

	public MPLUpdater(Exchange exchange, AdapterMessageLog messageLog) {
		this.messageLog = messageLog;
		this.exchange = exchange;
	}

	/**
	 * A null messageLog makes this a no-op.
	 */
	public void addStringPropertyToMpl(String key, String value) {
		if (messageLog != null) {
			messageLog.setStringProperty(key, value);
		}
	}

	public void logRequest(SOAPMessage request, String endpointUrl) throws AS4Exception {
		// A null request logs nothing and raises no error.
		if (null == request) {
			return;
		}
		else
		{
			String requestHeaders = toStringMimeHeaders(request.getMimeHeaders());
			messageLog.setStringProperty("RealDestinationUrl", endpointUrl);
			messageLog.setStringProperty("HTTPRequestHeaders", requestHeaders);
			String flowId = null;
			// If the context has no name, IntegrationFlowId is still set, with a null value; the
			// same holds for MessageProcessingLogId below.
			if (exchange.getContext().getName() != null) {
				flowId = exchange.getContext().getName();
			}
			messageLog.setStringProperty("IntegrationFlowId", flowId);
			String mplId = null;
			if (exchange.getIn().getHeader("SAP_MessageProcessingLogID") != null) {
				mplId = exchange.getIn().getHeader("SAP_MessageProcessingLogID").toString();
			}
			messageLog.setStringProperty("MessageProcessingLogId", mplId);
			// Runs after the properties are set, so a masking failure here still leaves those
			// properties recorded.
			logRequestBodyToTrace(request);
		}
	}
	private static String toStringMimeHeaders(MimeHeaders mimeHeaders) {
		Map<String, List<String>> headerMap = new HashMap<>();
		// put replaces earlier entries, so for a header name that repeats only the last value
		// survives, each wrapped as a one-element list; e.g. Accept "a" then Accept "b" gives
		// {Accept=[b]}.
		for (final Iterator<?> iterator = mimeHeaders.getAllHeaders(); iterator.hasNext();) {
			final MimeHeader header = (MimeHeader) iterator.next();
			headerMap.put(header.getName(), Arrays.asList(header.getValue()));
		}
		if (!headerMap.isEmpty()) {
			return HttpHeaderSerializer.serializeHeaders(headerMap);
		} else {
			// With no headers this yields HashMap's "{}" rather than a serialized form.
			return headerMap.toString();
		}
	}

	private void logRequestBodyToTrace(SOAPMessage request) throws AS4Exception {
		byte[] maskedSoap;

		Message exchangeMessage = exchange.getIn();

		// Checked before masking so the body is neither parsed nor hashed when nobody will see the
		// trace.
		if (!messageLog.isTraceActive()) {
			return; // No need to process and copy the body
		}
		try {
			maskedSoap = Masker.getRequestPayloadAfterMaskingSecurityParams(request);
			if (maskedSoap == null) {
				// A null masked payload is traced as an empty body.
				maskedSoap = new byte[0];
			}
		} catch (Exception e) {
			// Any masking error aborts logRequest with an AS4Exception.
			throw new AS4Exception("Error occurred while adding trace {}", e);
		}

		writeTrace(messageLog, maskedSoap, exchangeMessage.getHeaders());
	}
	
	private void writeTrace(AdapterMessageLog traceMessageLog, byte[] content, Map<String, Object> headers) {
		String messageType = "Sending message";

		if (!traceMessageLog.isTraceActive()) {
			return;
		}
		Map<String, String> updatedHeaders = removeSSLCertificateAndObfuscateHeaders(headers);
		log.debug(" Adapter Trace Log Enabled For " + messageType);
		
		AdapterTraceMessage traceMessage=traceMessageLog.createTraceMessage(AdapterTraceMessageType.RECEIVER_OUTBOUND, content, false);
		traceMessage.setHeaders(updatedHeaders);
		traceMessageLog.writeTrace(traceMessage);
	}
	private Map<String, String> removeSSLCertificateAndObfuscateHeaders(Map<String, Object> headers) {
		Map<String, String> updatedHeaders = new HashMap<>();
		for (Map.Entry<String, Object> entry : headers.entrySet()) {
			if (entry.getValue() instanceof String && !entry.getKey().equals(HEADER_CLIENT_CERT)) {
				// obfuscate the header value
				updatedHeaders.put(entry.getKey(),
						HttpHeaderSerializer.obfuscateHeaderValue(entry.getKey(), (String) entry.getValue()));

			}
		}
		return updatedHeaders;
	}
	public static class Masker {
		private static final String SHA256 = "SHA256:";

		/**
		 * Parses the envelope without attachments into a DOM, hashes the text of each listed tag,
		 * and serializes the result; any error, including one from serialization, is rewrapped as
		 * an AS4Exception.
		 */
		public static byte[] getRequestPayloadAfterMaskingSecurityParams(SOAPMessage request) throws AS4Exception {
			try {
				byte[] soapEnvelope = AS4Util.getSoapBodyWithoutAttachment(request);
				// Parsing It into Document
				Document xmlDoc = AS4Util.getDocumentFromByteArray(soapEnvelope, true);

				String[] tagsToBeMasked = { "BinarySecurityToken", "CipherValue", "CipherValue", "DigestValue", "SignatureValue" };
				for (String toBeMaskedTag : tagsToBeMasked) {
					maskTagWithSHA256(toBeMaskedTag, xmlDoc);
				}
				return getMaskedPayload(xmlDoc);
			} catch (Exception ex) {
				throw new AS4Exception("Error while masking security Params {}", ex);
			}
		}

		// This Method will Transform the Masked DOM object back to Byte Array.
		private static byte[] getMaskedPayload(Document xmlDoc) throws AS4Exception {
			StringWriter sw = new StringWriter();
			try {
				Transformer transformer = AS4Util.getTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				// The bytes returned below are encoded as UTF-8 from the string, so this setting
				// matters only to the declaration, which is omitted.
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				transformer.transform(new DOMSource(xmlDoc), new StreamResult(sw));
			} catch (TransformerException ex) {
				throw new AS4Exception(ex);
			}
			return sw.toString().getBytes(StandardCharsets.UTF_8);
		}

		private static void maskTagWithSHA256(String toBeMaskedTag, Document xmlDoc) {
			// The "*" namespace matches the local name in any namespace, so prefixed WS-Security
			// elements are found.
			NodeList nodeList = xmlDoc.getElementsByTagNameNS("*", toBeMaskedTag);
			if (nodeList.getLength() > 0) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					// Hashes the whole text content including descendants, and setTextContent
					// replaces all children; e.g. text "abc" becomes
					// "SHA256:ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad".
					String nodeTextHashed = DigestUtils.sha256Hex(node.getTextContent());
					node.setTextContent(SHA256 + nodeTextHashed);
				}
			}
		}
	}
}
