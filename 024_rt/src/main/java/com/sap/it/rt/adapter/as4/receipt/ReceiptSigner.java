/*
 * Signs a receipt SOAP document with WSS4J, covering the content of the eb3:Messaging header and
 * the whole SOAP 1.2 Body. signReceipt creates a keystore and a Crypto for the configured alias on
 * first use, unless they were injected, then passes the keystore certificate to doSigning.
 * doSigning parses the bytes, inserts a Security header, has getSigner configure a WSSecSignature,
 * and serialises the signed document. A static map picks the digest algorithm to match the
 * signature algorithm. On any failure the error is logged and recorded on the handler, and an
 * empty array is returned.
 */
package com.sap.it.rt.adapter.as4.receipt;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.response.EbErrorHandler;
import com.sap.it.rt.adapter.as4.utils.AS4Crypto;
import com.sap.it.rt.adapter.as4.utils.AS4Keystore;
import com.sap.it.rt.adapter.as4.utils.GUIDGenerator;
import com.sap.it.rt.adapter.as4.utils.XMLUtil;
import com.sap.it.rt.as4.exception.AS4Exception;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wss4j.common.WSEncryptionPart;
import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.ext.WSSecurityException;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.message.WSSecSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class ReceiptSigner {
	private ReceiptSignatureConfig signatureConfig;
	private String passphrase;
	private EbErrorHandler errorHandler;
	/**
	 * Package-private and cached after first use. Setting them beforehand skips creation from the
	 * key alias.
	 */
	Crypto crypto;
	AS4Keystore keyStore;
	private static final Logger logger = LoggerFactory.getLogger(ReceiptSigner.class);
	/**
	 * Maps each signature URI from ReceiptSignatureConfig to the digest of the same strength, for
	 * example rsa-sha256 to sha256. A null or unmapped signature algorithm yields a null digest.
	 */
	private static final Map<String, String> digestAlgoMap = new HashMap<>();

	static {
		digestAlgoMap.put("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", "http://www.w3.org/2001/04/xmlenc#sha256");
		digestAlgoMap.put("http://www.w3.org/2001/04/xmldsig-more#rsa-sha384", "http://www.w3.org/2001/04/xmldsig-more#sha384");
		digestAlgoMap.put("http://www.w3.org/2001/04/xmldsig-more#rsa-sha512", "http://www.w3.org/2001/04/xmlenc#sha512");
	}

	/**
	 * Create a Receipt Signer
	 */
	public ReceiptSigner(ReceiptSignatureConfig signatureConfig) {
		this.setSignatureConfig(signatureConfig);
		// A fresh passphrase per signer. The same value goes to the keystore, the Crypto and
		// setUserInfo, and objects already cached keep the value they were built with.
		this.setPassphrase(GUIDGenerator.generateIdUseTimestamp());
	}

	/**
	 * Signs a receipt using the certificate and crypto of the configured
	 * key alias. Keystore and crypto are created on first use unless set
	 * beforehand.
	 */
	public byte[] signReceipt(byte[] receipt) {

		try {
			if(keyStore == null) {
				keyStore = new AS4Keystore(signatureConfig.getKeyAlias(), this.getPassphrase().toCharArray());
			}
			if(crypto == null) {
				crypto = new AS4Crypto(signatureConfig.getKeyAlias(), this.getPassphrase()).getCryptoByKeyAlias();
			}
			// Every exception from keystore access, Crypto creation or signing lands in the catch
			// below.
			return doSigning(receipt, keyStore.getCertificate(), crypto);

		} catch (Exception e) {
			logger.error("Sign receipt failed. Detail: {}", e.getMessage(), e);
			errorHandler.addSecurityErrors(EEbmsError.EBMS_SECURITY_SIGN_PROCESSING_FAILED);
		}
		return new byte[0];
	}

	public byte[] doSigning(byte[] receipt, Certificate certificate, Crypto crypto) throws AS4Exception, WSSecurityException {
		Document document = XMLUtil.getDocumentFromByteArray(receipt);
		WSSecHeader secHeader = new WSSecHeader(document);
		secHeader.insertSecurityHeader();

		// The cast needs the keystore entry to be an X.509 certificate. Any other type throws
		// ClassCastException, which signReceipt reports as a sign error.
		WSSecSignature signer = getSigner((X509Certificate) certificate, secHeader);
		document = signer.build(crypto);
		
		return XMLUtil.getByteArrayFromDocument(document);
	}

	private WSSecSignature getSigner(X509Certificate signingCert, WSSecHeader secHeader) {
		WSSecSignature signer = new WSSecSignature(secHeader);
		signer.setX509Certificate(signingCert);
		signer.setUserInfo(signatureConfig.getKeyAlias(), this.getPassphrase());
		// Only the signing certificate goes into the BinarySecurityToken, and the key info refers
		// to that token directly.
		signer.setUseSingleCertificate(true);
		signer.setKeyIdentifierType(WSConstants.BST_DIRECT_REFERENCE);

		String signAlgo = signatureConfig.getSignAlgorithm();
		signer.setDigestAlgo(digestAlgoMap.get(signAlgo));
		signer.setSigCanonicalization("http://www.w3.org/2001/10/xml-exc-c14n#");
		// The token is appended to the Security header, so the direct reference configured above
		// points to an element in the document.
		signer.appendBSTElementToHeader();
		signer.setSignatureAlgorithm(signAlgo);

		List<WSEncryptionPart> signParts = new ArrayList<>();
		// Messaging is signed by content, and the SOAP 1.2 Body as a whole element, so both
		// headers and payload are covered by one signature.
		WSEncryptionPart encP = new WSEncryptionPart("Messaging", "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/",
				"Content");
		signParts.add(encP);
		WSEncryptionPart encBody = new WSEncryptionPart("Body", "http://www.w3.org/2003/05/soap-envelope",
				"Element");
		signParts.add(encBody);
		signer.getParts().addAll(signParts);
		return signer;
	}

	public void setSignatureConfig(ReceiptSignatureConfig signatureConfig) {
		this.signatureConfig = signatureConfig;
	}

	public EbErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(EbErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public String getPassphrase() {
		return passphrase;
	}

	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}
	
	public void setCrypto(Crypto crypto) {
		this.crypto = crypto;
	}
	
	public void setKeystore(AS4Keystore keystore) {
		this.keyStore = keystore;
	}
}
