/*
 * Adds a WS-Security header holding a timestamp and an RSA-SHA1 XML signature to a SOAP message,
 * using a private key and certificate supplied by the caller. signSoapMessage converts the message
 * to a DOM document and inserts the security header. It then adds the timestamp and signs the
 * WS-Addressing To header and that timestamp. updateSOAPMessage writes the signed document back
 * into the same SOAPMessage object. The key and certificate sit in an in-memory keystore that is
 * created anew on each call.
 */
package com.sap.it.rt.adapter.as4.saml;

import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.dom.DOMSource;

import org.apache.jcp.xml.dsig.internal.dom.XMLDSigRI;
import org.apache.wss4j.common.WSEncryptionPart;
import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.crypto.CryptoFactory;
import org.apache.wss4j.common.crypto.Merlin;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.message.WSSecSignature;
import org.apache.wss4j.dom.message.WSSecTimestamp;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class MessageSigner {

	private static final Logger log = LoggerFactory.getLogger(MessageSigner.class);

	/**
	 * Replaces the SOAP part content of the given message with the DOM document and returns that
	 * same message object; an IOException while building the debug dump is only logged, so it
	 * never stops the update.
	 */
	private static SOAPMessage updateSOAPMessage(Document doc, SOAPMessage message) throws SOAPException {

		DOMSource domSource = new DOMSource(doc);
		message.getSOAPPart().setContent(domSource);

		if (log.isDebugEnabled()) {
			try {
				log.debug("updateSOAPMessage: {}", AS4Util.getStringFromMessage(message));
			} catch (IOException e) {
				log.error("updateSOAPMessage. Error, cloud not convert message to String", e);
			}
		}

		return message;
	}

	public static SOAPMessage signSoapMessage(SOAPMessage message, PrivateKey signingKey, X509Certificate signingCert, char[] passphrase) throws AS4Exception {

		// With 3600 seconds, the timestamp's Expires value lies one hour after its Created value.
		int signatureValidityTime = 3600; // in seconds

		XMLDSigRI provider = new org.apache.jcp.xml.dsig.internal.dom.XMLDSigRI();
		Security.addProvider(provider);

		try {
			Document document = AS4Util.soapMessageToDocument(message);

			// The security header has to exist before the timestamp and the signature are built,
			// since both attach to it; mustUnderstand makes the receiver process the header or
			// fault.
			WSSecHeader secHeader = new WSSecHeader(document);
			secHeader.setMustUnderstand(true);
			secHeader.insertSecurityHeader();

			WSSecTimestamp timestamp = new WSSecTimestamp(secHeader);
			timestamp.setTimeToLive(signatureValidityTime);
			timestamp.prepare();
			timestamp.prependToHeader();

			WSSecSignature signature = new WSSecSignature(secHeader);

			signature.setSignatureAlgorithm("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
			signature.setDigestAlgo("http://www.w3.org/2000/09/xmldsig#sha1");
			signature.setAddInclusivePrefixes(true);
			signature.setSigCanonicalization("http://www.w3.org/2001/10/xml-exc-c14n#");
			signature.setX509Certificate(signingCert);
			// This alias must equal the one given to setKeyEntry below, because the signature
			// looks up the private key in the crypto keystore by alias and passphrase.
			signature.setUserInfo("example-signing-alias", new String(passphrase));
			signature.setUseSingleCertificate(true);
			signature.setKeyIdentifierType(WSConstants.BST_DIRECT_REFERENCE);

			// An empty encoding signs the whole element; the To header and the timestamp are the
			// only parts listed for the signature.
			WSEncryptionPart toHeaderPart = new WSEncryptionPart("To", "http://www.w3.org/2005/08/addressing", "");

			WSEncryptionPart timestampPart = new WSEncryptionPart("Timestamp",
					"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "");

			signature.getParts().add(toHeaderPart);
			signature.getParts().add(timestampPart);

			Properties properties = new Properties();
			properties.setProperty("org.apache.ws.security.crypto.provider", "org.apache.ws.security.components.crypto.Merlin");
			Crypto crypto = CryptoFactory.getInstance(properties);

			// Loading with a null stream creates an empty keystore; the same passphrase then
			// protects the single key entry added for the signing alias.
			KeyStore keystore = KeyStore.getInstance("JKS");
			keystore.load(null, passphrase);
			keystore.setKeyEntry("example-signing-alias", signingKey, passphrase, new Certificate[] { signingCert });

			((Merlin) crypto).setKeyStore(keystore);

			crypto.loadCertificate(new ByteArrayInputStream(signingCert.getEncoded()));

			// build digests the listed parts and adds the signature and the direct-reference
			// certificate token to the header, then returns the document that carries them.
			document = signature.build(crypto);

			timestamp.prependToHeader();

			return updateSOAPMessage(document, message);

		} catch (Exception e) {
			// Any failure, from DOM conversion through keystore setup to signing, reaches the
			// caller as one AS4Exception type.
			throw new AS4Exception(e);
		}
	}
}
