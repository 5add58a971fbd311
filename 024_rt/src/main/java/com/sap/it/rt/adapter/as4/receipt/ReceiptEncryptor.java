/*
 * Encrypts the content of the ebMS Messaging header in a receipt SOAP document with WSS4J and
 * returns the result as bytes, or an empty array after recording a security error. encryptReceipt
 * parses the bytes and gets a Crypto for the configured key alias on first use, unless one was
 * injected through setCrypto. It passes both to doEncryption, which inserts a WS-Security header
 * and builds the encrypted part. When a tracer is present, the encrypted bytes are traced with the
 * algorithm and key alias. The passphrase generated in the constructor goes both into the Crypto
 * and into the builder's user info.
 */
package com.sap.it.rt.adapter.as4.receipt;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.response.EbErrorHandler;
import com.sap.it.rt.adapter.as4.tracer.AS4MessageTraceInfo;
import com.sap.it.rt.adapter.as4.tracer.AS4MessageTracer;
import com.sap.it.rt.adapter.as4.tracer.AS4TraceHeaderName;
import com.sap.it.rt.adapter.as4.tracer.AS4TraceStep;
import com.sap.it.rt.adapter.as4.utils.AS4Crypto;
import com.sap.it.rt.adapter.as4.utils.GUIDGenerator;
import com.sap.it.rt.adapter.as4.utils.XMLUtil;
import com.sap.it.rt.as4.exception.AS4Exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wss4j.common.WSEncryptionPart;
import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.ext.WSSecurityException;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.message.WSSecEncrypt;
import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.xml.security.Init;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class ReceiptEncryptor {
	
	private static final Logger logger = LoggerFactory.getLogger(ReceiptEncryptor.class);
	private EbErrorHandler errorHandler;
	private ReceiptEncryptionConfig config;
	/**
	 * Generated once per instance, so the same value reaches AS4Crypto and setUserInfo.
	 */
	private String passphrase;
	private final AS4MessageTracer as4Tracer;
	/**
	 * Cached after the first successful lookup, so later calls reuse it and a key alias changed
	 * through setConfig does not rebuild it. setCrypto replaces it directly.
	 */
	private Crypto crypto;
	
	public ReceiptEncryptor(ReceiptEncryptionConfig config, AS4MessageTracer as4Tracer) {
		this.config = config;
		this.passphrase = GUIDGenerator.generateIdUseTimestamp();
		this.as4Tracer = as4Tracer;
		// Initialises the Apache Santuario XML security library, which WSS4J encryption builds on,
		// before any build call.
		Init.init();
	}
	
	byte[] encryptReceipt(byte[] receipt) {
		
		try {
			logger.info("Encrypting receipt message.");
			Document doc = XMLUtil.getDocumentFromByteArray(receipt);
			// Lazy creation lets setCrypto supply a Crypto beforehand, so no lookup by alias takes
			// place.
			if (crypto == null) {
				crypto = new AS4Crypto(config.getKeyAlias(), passphrase).getCryptoByKeyAlias();
			}
			
			byte[] encryptedReceiptMessage = doEncryption(doc, crypto);
			
			if (null != as4Tracer) {
				AS4MessageTraceInfo traceEncryptReceiptInfo = getTraceInfoForEncryptReceiptMessage(encryptedReceiptMessage);
				as4Tracer.writeTrace(traceEncryptReceiptInfo, false);
			}
			return encryptedReceiptMessage;
		} catch (Exception e) {
			logger.error("Encryption receipt processing encounters a problem. Detail: {}", e.getMessage());
			// Any failure in parsing, key lookup or encryption becomes this one
			// encryption-processing error, and the caller gets an empty array instead of an
			// exception.
			errorHandler.addSecurityErrors(EEbmsError.EBMS_SECURITY_ENCRYPT_PROCESSING_FAILED);
		}
		return new byte[0];

	}

	private byte[] doEncryption(Document doc, Crypto crypto) throws WSSecurityException, AS4Exception {
		WSSecHeader secHeader = new WSSecHeader(doc);
		// The encryption builder works against this Security header, so it must exist in the
		// document before build.
		secHeader.insertSecurityHeader();
		
		WSSecEncrypt builder = new WSSecEncrypt(secHeader);
		
		builder.setUserInfo(config.getKeyAlias(), passphrase);
		// The recipient certificate is referenced by issuer name and serial number rather than
		// embedded.
		builder.setKeyIdentifierType(WSConstants.ISSUER_SERIAL);
		builder.setSymmetricEncAlgorithm(config.getEncryptionAlgorithm());
		// The generated symmetric key is wrapped with RSA-OAEP. SHA-1 is the digest set for that
		// key transport.
		builder.setKeyEncAlgo(org.apache.xml.security.encryption.XMLCipher.RSA_OAEP_11);
		builder.setDigestAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
		
		List<WSEncryptionPart> encryptParts = new ArrayList<>();
		// "Content" encrypts only the children of eb3:Messaging, so the Messaging element itself
		// stays in clear in the header.
		WSEncryptionPart encP = new WSEncryptionPart("Messaging", "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/", "Content");
		encryptParts.add(encP);
		
		builder.getParts().addAll(encryptParts);
		
		Document encryptedDoc = builder.build(crypto);
		
		return XMLUtil.getByteArrayFromDocument(encryptedDoc);
	}
	
	
	/**
	 * Records the configured algorithm URI and key alias as step input next to the encrypted
	 * bytes.
	 */
	private AS4MessageTraceInfo getTraceInfoForEncryptReceiptMessage(byte[] message) {
		Map<String, String> stepInput = new HashMap<>();
		stepInput.put(AS4TraceHeaderName.TRACE_HEADER_KEY_ENCRYPT_RECEIPT_ALGORITHM.getName(), config.getEncryptionAlgorithm());
		stepInput.put(AS4TraceHeaderName.TRACE_HEADER_KEY_ENCRYPT_RECEIPT_KEY_ALIAS.getName(), config.getKeyAlias());
		
		return new AS4MessageTraceInfo(message, AS4TraceStep.TRACE_STEP_ENCRYPT_RECEIPT_MESSAGE, stepInput);
	}
	
	public EbErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(EbErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}
	
	public void setConfig(ReceiptEncryptionConfig config) {
		this.config = config;
	}
	
	public void setCrypto(Crypto crypto) {
		this.crypto = crypto;
	}
}
