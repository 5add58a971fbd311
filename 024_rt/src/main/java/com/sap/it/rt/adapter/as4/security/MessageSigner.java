/*
 * Signs an outgoing AS4 SOAP message with WS-Security through WSS4J, then records non-repudiation
 * information taken from the signed result. signSoapMessage converts the message to a DOM, inserts
 * a mustUnderstand security header and configures a WSSecSignature. The key-identifier style comes
 * from the receiver config's PMode, while the signature and digest algorithms come from the PMode
 * passed to the constructor. It signs the SOAP 1.2 body, the ebMS Messaging header, an optional
 * SAML assertion and all attachments with a key held in a one-entry in-memory keystore. It then
 * stores the extracted NRI on the shared AS4ReceiverConfig and writes the DOM back into the same
 * SOAPMessage.
 */
package com.sap.it.rt.adapter.as4.security;

import com.sap.it.rt.adapter.as4.message.NRIExtractor;
import com.sap.it.rt.as4.exception.AS4SigningException;
import com.sap.it.rt.as4.model.AS4Attachment;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.NonRepudiationInformation;
import com.sap.it.rt.as4.model.pmode.PMode;
import com.sap.it.rt.as4.util.AS4Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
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
import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.message.WSSecSignature;
import org.apache.wss4j.dom.transform.AttachmentCompleteSignatureTransformProvider;
import org.apache.wss4j.dom.transform.AttachmentContentSignatureTransformProvider;
import org.apache.xml.security.Init;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Instances hold a receiver config, which this class also writes to, and a PMode used only for
 * algorithm selection.
 */
public class MessageSigner {

	private final AS4ReceiverConfig as4Config;
	private final PMode pmode;
	/**
	 * Both maps use the same configuration names as keys, so each name picks a matching digest and
	 * RSA signature URI.
	 */
	private static final Map<String, String> digestAlgoMap = new HashMap<>();
	private static final Map<String, String> signatureAlgoMap = new HashMap<>();
	private static final Logger log = LoggerFactory.getLogger(MessageSigner.class);

	static {
		digestAlgoMap.put("sha1rsa", "http://www.w3.org/2000/09/xmldsig#sha1");
		digestAlgoMap.put("sha224rsa", "http://www.w3.org/2001/04/xmldsig-more#sha224");
		digestAlgoMap.put("sha256rsa", "http://www.w3.org/2001/04/xmlenc#sha256");
		digestAlgoMap.put("sha384rsa", "http://www.w3.org/2001/04/xmldsig-more#sha384");
		digestAlgoMap.put("sha512rsa", "http://www.w3.org/2001/04/xmlenc#sha512");

		signatureAlgoMap.put("sha1rsa", "http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		signatureAlgoMap.put("sha224rsa", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha224");
		signatureAlgoMap.put("sha256rsa", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
		signatureAlgoMap.put("sha384rsa", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384");
		signatureAlgoMap.put("sha512rsa", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512");
	}

	public MessageSigner(final AS4ReceiverConfig as4Config, final PMode pmode) {
		this.as4Config = as4Config;
		this.pmode = pmode;
	}

	/**
	 * The message is serialized only when debug logging is enabled. A serialization IOException is
	 * only logged, so the updated message is still returned.
	 */
	private static SOAPMessage updateSOAPMessage(final Document doc, final SOAPMessage message) throws SOAPException {
		final DOMSource domSource = new DOMSource(doc);
		message.getSOAPPart().setContent(domSource);
		if (log.isDebugEnabled()) {
			try {
				log.debug("updateSOAPMessage: {}", AS4Util.getStringFromMessage(message));
			} catch (final IOException e) {
				log.error("updateSOAPMessage. Error, cloud not convert message to String", e);
			}
		}
		return message;
	}

	/**
	 * The alias and password must equal those used in getCrypto, which is called with the same
	 * password literal. With setUseSingleCertificate(true) the token carries only the signing
	 * certificate, not a chain.
	 */
	private WSSecSignature getSigner(final X509Certificate signingCert, final WSSecHeader secHeader) {
		final WSSecSignature signer = new WSSecSignature(secHeader);
		signer.setX509Certificate(signingCert);
		signer.setUserInfo("signingAlias", "<keystore-password>");
		signer.setUseSingleCertificate(true);
		final String wsSendingMethod = as4Config.getPmode().getSecurity()
				.getWsSendingMethodTheSigningCertificate();

		// Only the exact value "subjectKeyIdentifier" selects SKI; null or any other value selects
		// a direct BinarySecurityToken reference.
		if ("subjectKeyIdentifier".equals(wsSendingMethod)) {
			signer.setKeyIdentifierType(WSConstants.SKI_KEY_IDENTIFIER);
		} else {
			signer.setKeyIdentifierType(WSConstants.BST_DIRECT_REFERENCE);
		}
		signer.setSigCanonicalization("http://www.w3.org/2001/10/xml-exc-c14n#");
		return signer;
	}

	/**
	 * The Body part uses the SOAP 1.2 envelope namespace, so a SOAP 1.1 body would not match it.
	 * The "Element" modifier signs each element as a whole.
	 */
	private List<WSEncryptionPart> getEncryptionParts(final List<AS4Attachment> attachments) {
		final WSEncryptionPart bodyPart = new WSEncryptionPart("Body",
				"http://www.w3.org/2003/05/soap-envelope", "Element");
		final WSEncryptionPart ebmsPart = new WSEncryptionPart("Messaging",
				"http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/", "Element");
		final WSEncryptionPart tokenPart = new WSEncryptionPart("EncryptedAssertion",
				"urn:oasis:names:tc:SAML:2.0:assertion", "");
		final List<WSEncryptionPart> parts = new ArrayList<>();
		parts.add(bodyPart);
		parts.add(ebmsPart);
		// The encrypted SAML assertion is added only when the authentication type is exactly
		// "saml".
		if ("saml".equals(as4Config.getAuthenticationType())) {
			parts.add(tokenPart);
		}
		// A non-null list, even an empty one, adds "cid:Attachments", which covers every
		// attachment that the callback handler supplies.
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
			// Angle brackets are stripped so ids match cid references; for example "<a1@host>"
			// becomes "a1@host".
			attachment.setId(as4Attachment.getContentID().replaceAll("<|>", ""));
			attachment.setSourceStream(new ByteArrayInputStream(as4Attachment.getContent()));
			listAttachments.add(attachment);
		}
		return new AttachmentCallbackHandler(listAttachments);
	}

	/**
	 * Runs on every signing. addProvider leaves an already installed provider of the same name as
	 * it is.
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

	/**
	 * Lookup is exact and case-sensitive. For example, "sha256rsa" sets rsa-sha256 with a sha256
	 * digest, while "SHA256RSA" or null throws with the offending value in the message.
	 */
	private void setAlgorithms(final WSSecSignature signer) throws AS4SigningException {
		final String inputAlgo = pmode.getSecurity().getX509SignatureHashFunction();
		String algo = signatureAlgoMap.get(inputAlgo);
		if (algo != null) {
			signer.setSignatureAlgorithm(algo);
			algo = digestAlgoMap.get(pmode.getSecurity().getX509SignatureHashFunction());
			if (algo != null) {
				signer.setDigestAlgo(algo);
			} else {
				throw new AS4SigningException("Invalid algorithm mentioned: " + inputAlgo);
			}
		} else {
			throw new AS4SigningException("Invalid algorithm mentioned: " + inputAlgo);
		}
	}

	public SOAPMessage signSoapMessage(final SOAPMessage message, final PrivateKey signingKey,
			final X509Certificate signingCert, final List<AS4Attachment> attachments)
			throws AS4SigningException {
		setProviders();
		try {
			Document document = AS4Util.soapMessageToDocument(message);
			final WSSecHeader secHeader = new WSSecHeader(document);
			// mustUnderstand has to be set before insertSecurityHeader creates the header element,
			// so that the element carries the attribute.
			secHeader.setMustUnderstand(true);
			secHeader.insertSecurityHeader();

			final WSSecSignature signer = getSigner(signingCert, secHeader);
			signer.appendBSTElementToHeader();
			// setAlgorithms throws before any keystore work happens if the configured hash
			// function is unknown.
			setAlgorithms(signer);
			final List<WSEncryptionPart> parts = getEncryptionParts(attachments);
			for (final WSEncryptionPart part : parts) {
				signer.getParts().add(part);
			}
			if (attachments != null) {
				signer.setAttachmentCallbackHandler(getCallBackHandler(attachments));
			}

			final Crypto crypto = getCrypto(signingKey, signingCert, "<keystore-password>".toCharArray());
			// build signs the configured parts; the attachment handler, when set, supplies the
			// attachment bytes for the cid reference.
			document = signer.build(crypto);
			final NRIExtractor extractor = new NRIExtractor();
			// The NRI is read from the signed document, so it reflects the references just
			// produced. Storing it mutates the config object shared with the caller.
			final NonRepudiationInformation nriFromRequest = extractor.getNRIFromRequest(document);
			as4Config.setNonRepudiationInformation(nriFromRequest);
			return updateSOAPMessage(document, message);
		} catch (TransformerException | SOAPException | WSSecurityException | KeyStoreException
				| NoSuchAlgorithmException | CertificateException | IOException e) {
			throw new AS4SigningException(e);
		}
	}

	/**
	 * Builds an empty JKS and stores the private key under "signingAlias" with a one-certificate
	 * chain. The passphrase protects both the keystore and the key entry, so setUserInfo in
	 * getSigner must use the same value.
	 */
	private static Crypto getCrypto(final PrivateKey signingKey, final X509Certificate signingCert,
			final char[] passphrase) throws WSSecurityException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException, IOException {
		final Properties properties = new Properties();
		properties.setProperty("org.apache.ws.security.crypto.provider",
				"org.apache.ws.security.components.crypto.Merlin");
		final Crypto crypto = CryptoFactory.getInstance(properties);
		final KeyStore keystore = KeyStore.getInstance("JKS");
		keystore.load(null, passphrase);
		keystore.setKeyEntry("signingAlias", signingKey, passphrase,
				new Certificate[] { signingCert });
		((Merlin) crypto).setKeyStore(keystore);
		crypto.loadCertificate(new ByteArrayInputStream(signingCert.getEncoded()));
		return crypto;
	}
}
