/*
 * verify parses the SOAP bytes stored in the response, fails on the first ebMS Error, then
 * requires a Receipt and checks RefToMessageId through an overridable hook. Only when receipt
 * signature verification is configured does it run the WS-Security signature check and then
 * compare the non-repudiation digests. Each failure is reported as an AS4Exception.
 */
package com.sap.it.rt.adapter.as4.response.verify;

import com.sap.it.rt.adapter.as4.message.NRIExtractor;
import com.sap.it.rt.adapter.as4.response.IResponseVerifier;
import com.sap.it.rt.adapter.as4.utils.AS4Crypto;
import com.sap.it.rt.adapter.as4.utils.XMLUtil;
import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4Response;
import com.sap.it.rt.as4.model.NonRepudiationInformation;
import java.util.List;
import java.util.Map;
import javax.xml.soap.SOAPMessage;
import org.apache.wss4j.common.ext.WSSecurityException;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.engine.WSSConfig;
import org.apache.wss4j.dom.engine.WSSecurityEngine;
import org.apache.wss4j.dom.engine.WSSecurityEngineResult;
import org.apache.wss4j.dom.handler.RequestData;
import org.apache.wss4j.dom.handler.WSHandlerResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks the synchronous reply to a pushed message: it must be a receipt (an ebMS error is raised
 * as such) for the message sent; if configured, its signature must verify with the receipt
 * certificate, and for a signed message its non-repudiation information must hold the digests sent.
 */
public class PushResponseVerifier implements IResponseVerifier {

	static final String EBMS_NAMESPACE = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
	private static final String EBBP_NAMESPACE = "http://docs.oasis-open.org/ebxml-bp/ebbp-signals-2.0";

	protected final AS4ReceiverConfig as4Config;
	protected final AS4Response as4Response;

	public PushResponseVerifier(AS4ReceiverConfig as4Config, AS4Response as4Response, SOAPMessage responseMessage) {
		this.as4Config = as4Config;
		this.as4Response = as4Response;
	}

	@Override
	public void verify() throws AS4Exception {
		Document document = XMLUtil.getDocumentFromByteArray(as4Response.getSoapMessage());
		// Only the first Error is reported, with its code, short description and text.
		NodeList errors = document.getElementsByTagNameNS(EBMS_NAMESPACE, "Error");
		if (errors.getLength() > 0) {
			Element error = (Element) errors.item(0);
			throw new AS4Exception("ebMS error " + error.getAttribute("errorCode") + " ("
					+ error.getAttribute("shortDescription") + "): " + error.getTextContent().trim());
		}
		// The lookup is namespace-aware and searches the whole document.
		if (document.getElementsByTagNameNS(EBMS_NAMESPACE, "Receipt").getLength() == 0) {
			throw new AS4Exception("The response holds no receipt");
		}
		verifyRefToMessageId();
		if (as4Config.isVerifyReceiptSignature()) {
			verifySignature(document);
			verifyNonRepudiationInformation(document);
		}
	}

	/**
	 * The receipt must refer to the message that was pushed.
	 */
	protected void verifyRefToMessageId() throws AS4Exception {
		// Example: message id "m1" and RefToMessageId "m2" fail; a null RefToMessageId also fails,
		// since "m1".equals(null) is false.
		if (!as4Config.getMessageId().equals(as4Response.getRefToMessageId())) {
			throw new AS4Exception("The receipt refers to message " + as4Response.getRefToMessageId() + ", not to "
					+ as4Config.getMessageId());
		}
	}

	private void verifySignature(Document document) throws AS4Exception {
		if (as4Config.getReceiptVerificationCertificate() == null) {
			throw new AS4Exception("No certificate to verify the receipt signature");
		}
		try {
			RequestData requestData = new RequestData();
			requestData.setWssConfig(WSSConfig.getNewInstance());
			// The crypto holds only the configured receipt certificate.
			requestData.setSigVerCrypto(new AS4Crypto("", "").getCryptoByCertificate(as4Config.getReceiptVerificationCertificate()));
			// An invalid signature makes WSS4J throw a WSSecurityException, which is wrapped
			// below.
			WSHandlerResult result = new WSSecurityEngine().processSecurityHeader(document, requestData);
			// A null result, as when no security header is processed, is treated like a receipt
			// with no signature.
			List<WSSecurityEngineResult> signatures = result == null ? null : result.getActionResults().get(WSConstants.SIGN);
			if (signatures == null || signatures.isEmpty()) {
				throw new AS4Exception("The receipt is not signed");
			}
		} catch (WSSecurityException | RuntimeException e) {
			throw new AS4Exception("The receipt signature is not valid: " + e.getMessage(), e);
		} catch (com.sap.it.rt.adapter.as4.exception.AS4SecurityException e) {
			throw new AS4Exception(e);
		}
	}

	/**
	 * For a signed message, each digest sent must come back in the receipt's
	 * MessagePartNRInformation.
	 */
	private void verifyNonRepudiationInformation(Document document) throws AS4Exception {
		NonRepudiationInformation sent = as4Config.getNonRepudiationInformation();
		// With no stored information from the sent message the digest check is skipped.
		if (sent == null) {
			return;
		}
		NodeList parts = document.getElementsByTagNameNS(EBBP_NAMESPACE, "MessagePartNRInformation");
		// References are searched under the parent of the first MessagePartNRInformation; with
		// none found, the empty list yields an empty map and the first sent digest fails.
		NodeList references = parts.getLength() == 0 ? parts
				: ((Element) parts.item(0).getParentNode()).getElementsByTagNameNS(NRIExtractor.DS_NAMESPACE, "Reference");
		Map<String, String> received = NRIExtractor.getNRI(references).getReferences();
		for (Map.Entry<String, String> reference : sent.getReferences().entrySet()) {
			// Example: sent {"#_b": "D1"} with no "#_b" in the receipt gives null, which is not
			// equal, so it fails; extra digests in the receipt are ignored.
			if (!reference.getValue().equals(received.get(reference.getKey()))) {
				throw new AS4Exception("The receipt does not hold the digest of " + reference.getKey());
			}
		}
	}
}
