/*
 * Encrypts the attachments of an outgoing AS4 SOAP message for one receiver certificate, using
 * WS-Security through WSS4J. encryptSoapMessage drives the work: it turns the message into a DOM,
 * adds a security header, and configures a WSSecEncrypt from the instance's algorithm names and
 * the receiver PMode. It builds a one-entry in-memory keystore for the certificate and runs the
 * encryption. It then copies the encrypted bytes back into the caller's attachment objects and
 * writes the DOM back into the same SOAPMessage, so both are changed in place.
 */
package com.sap.it.rt.adapter.as4.security;

import com.sap.it.rt.as4.exception.AS4EncryptionException;
import com.sap.it.rt.as4.model.AS4Attachment;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;

import org.apache.jcp.xml.dsig.internal.dom.XMLDSigRI;
import org.apache.wss4j.common.WSEncryptionPart;
import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.crypto.CryptoFactory;
import org.apache.wss4j.common.crypto.Merlin;
import org.apache.wss4j.common.ext.Attachment;
import org.apache.wss4j.common.ext.WSSecurityException;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.message.WSSecEncrypt;
import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.transform.AttachmentCompleteSignatureTransformProvider;
import org.apache.wss4j.dom.transform.AttachmentContentSignatureTransformProvider;
import org.apache.xml.security.Init;
import org.w3c.dom.Document;

/**
 * Each instance fixes one symmetric algorithm name and one key-transport name, and resolves them
 * through the static maps below.
 */
public class MessageEncryptor {

	private String encryptionAlgorithm;
	private String keyEncryptionAlgorithm;

	/**
	 * Alias and password of the throwaway keystore built in getCrypto; getEncryptor passes the
	 * same pair through setUserInfo, so WSS4J finds the receiver certificate under this alias.
	 */
	private static final String LOCAL_ALIAS = "localAlias";
	private static final String LOCAL_PASS = "localPass";
	/**
	 * Maps configuration names to XML Encryption URIs. Names missing from a map are not rejected;
	 * the methods below fall back instead.
	 */
	private static final Map<String, String> encAlgoMap = new HashMap<>();
	private static final Map<String, String> keyEncAlgoMap = new HashMap<>();
	private static final Map<String, String> mgfAlgoMap = new HashMap<>();
	private static final Map<String, String> digestAlgoMap = new HashMap<>();
	private final AS4ReceiverConfig as4Config;

	static {
		encAlgoMap.put("aes128gcm", "http://www.w3.org/2009/xmlenc11#aes128-gcm");
		encAlgoMap.put("tripledes", "http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
		encAlgoMap.put("aes256gcm", "http://www.w3.org/2009/xmlenc11#aes256-gcm");

		// The three SHA-2 OAEP names share one key-transport URI and differ only in their entries
		// in mgfAlgoMap and digestAlgoMap; rsaOaepMgf1p has no entry in those maps.
		keyEncAlgoMap.put("rsaOaepMgf1p", "http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p");
		keyEncAlgoMap.put("rsaOaepSha256", "http://www.w3.org/2009/xmlenc11#rsa-oaep");
		keyEncAlgoMap.put("rsaOaepSha384", "http://www.w3.org/2009/xmlenc11#rsa-oaep");
		keyEncAlgoMap.put("rsaOaepSha512", "http://www.w3.org/2009/xmlenc11#rsa-oaep");

		mgfAlgoMap.put("rsaOaepSha256", "http://www.w3.org/2009/xmlenc11#mgf1sha256");
		mgfAlgoMap.put("rsaOaepSha384", "http://www.w3.org/2009/xmlenc11#mgf1sha384");
		mgfAlgoMap.put("rsaOaepSha512", "http://www.w3.org/2009/xmlenc11#mgf1sha512");

		digestAlgoMap.put("rsaOaepSha256", "http://www.w3.org/2001/04/xmlenc#sha256");
		digestAlgoMap.put("rsaOaepSha384", "http://www.w3.org/2001/04/xmldsig-more#sha384");
		digestAlgoMap.put("rsaOaepSha512", "http://www.w3.org/2001/04/xmlenc#sha512");
	}

	public MessageEncryptor(final String encryptionAlgorithm, final String keyEncryptionAlgorithm,
			final AS4ReceiverConfig as4Config) {
		this.encryptionAlgorithm = encryptionAlgorithm;
		this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
		this.as4Config = as4Config;
	}

	/**
	 * Replaces the SOAP part with the processed DOM and returns the same instance it was given.
	 */
	private SOAPMessage updateSOAPMessage(final Document doc, final SOAPMessage message) throws SOAPException {
		final DOMSource domSource = new DOMSource(doc);
		message.getSOAPPart().setContent(domSource);
		return message;
	}

	private WSSecEncrypt getEncryptor(final WSSecHeader secHeader) {
		final WSSecEncrypt builder = new WSSecEncrypt(secHeader);
		final String wsSendingMethod = as4Config.getPmode().getSecurity().getWsSendingMethodTheSigningCertificate();
		// Only the exact value "subjectKeyIdentifier" selects SKI; null or any other value selects
		// a direct reference to a BinarySecurityToken.
		if ("subjectKeyIdentifier".equals(wsSendingMethod)) {
			builder.setKeyIdentifierType(WSConstants.SKI_KEY_IDENTIFIER);
		} else {
			builder.setKeyIdentifierType(WSConstants.BST_DIRECT_REFERENCE);
		}
		String encAlgo = encAlgoMap.get(encryptionAlgorithm);
		// An unknown or null name, for example "aes256cbc", falls back to triple DES.
		if (encAlgo == null) {
			encAlgo = "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
		}
		builder.setSymmetricEncAlgorithm(encAlgo);
		builder.setUserInfo(LOCAL_ALIAS, LOCAL_PASS);
		setKeyEncryptionAlgorithms(builder);
		return builder;
	}

	/**
	 * An unknown or null name leaves the builder's own default key-transport algorithm in place.
	 * Example: "rsaOaepSha384" sets the rsa-oaep URI, then mgf1sha384 and the sha384 digest.
	 * "rsaOaepMgf1p" skips both lookups because that URI already fixes MGF1 with SHA-1.
	 */
	private void setKeyEncryptionAlgorithms(final WSSecEncrypt builder) {
		final String keyAlgorithmValue = keyEncAlgoMap.get(keyEncryptionAlgorithm);
		if (keyAlgorithmValue != null && !keyAlgorithmValue.isEmpty()) {
			builder.setKeyEncAlgo(keyAlgorithmValue);
			if (!"http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p".equals(keyAlgorithmValue)) {
				final String mgfAlgo = mgfAlgoMap.get(keyEncryptionAlgorithm);
				builder.setMGFAlgorithm(mgfAlgo);
				final String digAlgo = digestAlgoMap.get(keyEncryptionAlgorithm);
				builder.setDigestAlgorithm(digAlgo);
			}
		}
	}

	/**
	 * Any non-null list, even an empty one, yields the single "cid:Attachments" part, which WSS4J
	 * applies to every attachment supplied by the callback handler. For null the list stays empty,
	 * and WSSecEncrypt then uses its default part, the SOAP body.
	 */
	private List<WSEncryptionPart> getEncryptionParts(final List<AS4Attachment> attachments) {
		final List<WSEncryptionPart> parts = new ArrayList<>();
		if (attachments != null) {
			final WSEncryptionPart att = new WSEncryptionPart("cid:Attachments", "");
			parts.add(att);
		}
		return parts;
	}

	private AttachmentCallbackHandler getCallBackHandler(final List<AS4Attachment> attachments) {
		final List<Attachment> listAttachments = new ArrayList<>();
		for (final AS4Attachment as4Attachment : attachments) {
			final Attachment attachment = new Attachment();
			// Strips angle brackets so the id matches cid references; for example "<a1@host>"
			// becomes "a1@host". The matching at the end of encryptSoapMessage strips them the
			// same way.
			attachment.setId(as4Attachment.getContentID().replaceAll("<|>", ""));
			attachment.setSourceStream(new ByteArrayInputStream(as4Attachment.getContent()));
			listAttachments.add(attachment);
		}
		return new AttachmentCallbackHandler(listAttachments);
	}

	/**
	 * Runs on every encryption. Security.addProvider leaves an already installed provider of the
	 * same name as it is, so repeated calls do not stack providers.
	 */
	private void setProviders() {
		Init.init();
		final XMLDSigRI provider = new XMLDSigRI();
		final AttachmentContentSignatureTransformProvider attProvider = new AttachmentContentSignatureTransformProvider();
		final AttachmentCompleteSignatureTransformProvider attCompleteProvider = new AttachmentCompleteSignatureTransformProvider();
		Security.addProvider(provider);
		Security.addProvider(attProvider);
		Security.addProvider(attCompleteProvider);
	}

	public SOAPMessage encryptSoapMessage(final SOAPMessage message, final X509Certificate certificate,
			final List<AS4Attachment> attachments) throws AS4EncryptionException {
		setProviders();
		try {
			Document document = AS4Util.soapMessageToDocument(message);
			final WSSecHeader secHeader = new WSSecHeader(document);
			// The header must exist in the document before the builder is created on it, because
			// the builder writes EncryptedKey and related elements into it.
			secHeader.insertSecurityHeader();
			final WSSecEncrypt builder = getEncryptor(secHeader);
			final List<WSEncryptionPart> parts = getEncryptionParts(attachments);
			for (final WSEncryptionPart part : parts) {
				builder.getParts().add(part);
			}
			AttachmentCallbackHandler callBackHandler = null;
			if (attachments != null) {
				callBackHandler = getCallBackHandler(attachments);
				builder.setAttachmentCallbackHandler(callBackHandler);
			}
			final Crypto crypto = getCrypto(certificate);
			// build needs the parts and the callback handler set beforehand; it returns the
			// document with the encryption elements added.
			document = builder.build(crypto);

			// Update attachment
			if (callBackHandler != null) {
				// The handler's response attachments hold the ciphertext. Each one is matched to
				// the caller's attachment by its stripped content ID; an AS4Attachment with no
				// match keeps its original bytes.
				final List<Attachment> atts = callBackHandler.getResponseAttachments();
				for (final Attachment att : atts) {
					for (final AS4Attachment as4Attachment : attachments) {
						if (as4Attachment.getContentID().replaceAll("<|>", "").equals(att.getId())) {
							final InputStream inp = att.getSourceStream();
							as4Attachment.setContent(AS4Util.getBytesFromStream(inp));
						}
					}
				}
			}

			return updateSOAPMessage(document, message);
		} catch (TransformerException | SOAPException | WSSecurityException | KeyStoreException
				| NoSuchAlgorithmException | CertificateException | IOException e) {
			// Every checked failure from parsing, WSS4J or the keystore reaches the caller as an
			// AS4EncryptionException with the original cause attached.
			throw new AS4EncryptionException(e);
		}
	}

	/**
	 * Loading with a null stream creates an empty JKS. The certificate is stored as a trusted
	 * entry under LOCAL_ALIAS, and the factory result is cast to Merlin so the keystore can be
	 * attached. Only a public certificate is needed, because encryption uses the receiver's public
	 * key.
	 */
	private static Crypto getCrypto(final X509Certificate certificate) throws WSSecurityException, KeyStoreException,
			NoSuchAlgorithmException, CertificateException, IOException {
		final Properties properties = new Properties();
		properties.setProperty("org.apache.ws.security.crypto.provider",
				"org.apache.ws.security.components.crypto.Merlin");
		final Crypto crypto = CryptoFactory.getInstance(properties);
		final KeyStore keystore = KeyStore.getInstance("JKS");
		keystore.load(null, LOCAL_PASS.toCharArray());
		keystore.setCertificateEntry(LOCAL_ALIAS, certificate);
		((Merlin) crypto).setKeyStore(keystore);
		crypto.loadCertificate(new ByteArrayInputStream(certificate.getEncoded()));
		return crypto;
	}

}
