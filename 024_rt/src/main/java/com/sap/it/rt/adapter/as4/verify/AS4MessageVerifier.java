/*
 * Runs the receive-side checks on an AS4 message in this order: header business and party values,
 * then WS-Security signature verification and decryption when configured, then the attachment
 * layout. Both verifyPush and verifyPull write to an EbErrorHandler that must be set through
 * setErrorHandler beforehand. verifyPush also reads the handler and stops after the header checks
 * once any error is in it. Security verification turns the SAAJ attachment parts into WSS4J
 * Attachment objects keyed by Content-ID and lets AS4WSSVerifier replace the SOAP part. It then
 * copies each processed stream back into the matching original part. One keystore password is
 * generated per instance and passed to every AS4Crypto and to the WSS verifier.
 */
package com.sap.it.rt.adapter.as4.verify;

import com.sap.it.rt.adapter.as4.error.EEbmsError;
import com.sap.it.rt.adapter.as4.exception.AS4MessageVerifierException;
import com.sap.it.rt.adapter.as4.exception.AS4SecurityException;
import com.sap.it.rt.adapter.as4.handler.CertificateDOMExtractor;
import com.sap.it.rt.adapter.as4.response.EbErrorHandler;
import com.sap.it.rt.adapter.as4.servlet.AS4Message;
import com.sap.it.rt.adapter.as4.utils.AS4Crypto;
import com.sap.it.rt.adapter.as4.utils.GUIDGenerator;
import com.sap.it.rt.adapter.as4.utils.StaxUtil;
import com.sap.it.rt.adapter.as4.utils.VerificationSignatureOption;
import com.sap.it.rt.as4.exception.AS4Exception;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.SOAPException;
import javax.xml.stream.XMLStreamException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.ext.Attachment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AS4MessageVerifier {

	private static final Logger logger = LoggerFactory.getLogger(AS4MessageVerifier.class);

	private final VerifierConfig verifierConfig;

	private final String runtimeClientKeystorePassword;

	private final AS4Message as4Message;

	/**
	 * Null until setErrorHandler is called; the verify methods and the crypto helpers all add
	 * their errors to this shared handler.
	 */
	private EbErrorHandler errorHandler;

	public AS4MessageVerifier(VerifierConfig verifierConfig, AS4Message as4Message) {
		this.verifierConfig = verifierConfig;
		// Generated once here, so every Crypto built by this instance and the WSS verification
		// share the same keystore password.
		this.runtimeClientKeystorePassword = GUIDGenerator.generateIdUseTimestamp();
		this.as4Message = as4Message;
	}

	public void verifyPush() throws AS4MessageVerifierException {

		logger.info("Verify AS4 Push");
		verifyHeader();

		// Header mismatches are collected first; if any were recorded, security and attachment
		// checks are skipped and the caller only sees the header errors.
		if (errorHandler.getAllErrors().isEmpty()) {
			try {
				// Either flag triggers both crypto lookups; getDecryptCrypto returns null when
				// decryption is off, and getVerifySignedCrypto builds its Crypto from the verify
				// option alone.
				if (verifierConfig.isDoVerifySigned() || verifierConfig.isDoDecrypt()) {
					Crypto cryptoVerifySigned = getVerifySignedCrypto();
					Crypto cryptoDecrypt = getDecryptCrypto();
					logger.info("Verify AS4 Security");
					verifySecurity(cryptoVerifySigned, cryptoDecrypt);
				} else {
					// With neither signing nor decryption configured, the payload is taken
					// straight from the message (and un-gzipped if needed) and stored on it; the
					// security branch does not set the processed attachment here.
					byte[] processedAttachment = getProcessedAttachment(as4Message);
					as4Message.setProcessedAttachment(processedAttachment);
				}

				logger.info("Verify AS4 Attachment");
				verifyAttachment();
			} catch (AS4SecurityException | AS4MessageVerifierException e) {
				logger.error("AS4MessageVerifierException: Adapter get crypto from alias failed. Detail: ", e);
				errorHandler.addSecurityErrors(EEbmsError.EBMS_SECURITY_VERIFY_PROCESSING_FAILED);
			} catch (AS4Exception | XMLStreamException | IOException e) {
				throw new AS4MessageVerifierException("Verify attachment failed.", e);
			} catch (SOAPException e) {
				logger.error("Verify failed. Detail: {}", e.getMessage());
				throw new AS4MessageVerifierException(e);
			}
		}
	}

	/**
	 * Pull handling runs only the security step: there are no header checks, no processed
	 * attachment and no attachment layout check. Failures become handler errors, not exceptions.
	 */
	public void verifyPull() {
		logger.info("Verify AS4 Pull");
		try {
			if (verifierConfig.isDoVerifySigned() || verifierConfig.isDoDecrypt()) {
				Crypto cryptoVerifySigned = getVerifySignedCrypto();
				Crypto cryptoDecrypt = getDecryptCrypto();
				logger.info("Verify AS4 Security");
				verifySecurity(cryptoVerifySigned, cryptoDecrypt);
			}

		} catch (AS4SecurityException | AS4MessageVerifierException e) {
			logger.error("AS4MessageVerifierException: Adapter get crypto from alias failed. Detail: ", e);
			errorHandler.addSecurityErrors(EEbmsError.EBMS_SECURITY_VERIFY_PROCESSING_FAILED);
		}
	}

	/**
	 * Takes the raw bytes of the first attachment or, when there is none, the Body content as
	 * UTF-8. It then gunzips the bytes when the SOAP part text marks gzip compression. For
	 * example, a header holding <eb:Property name="CompressionType">application/gzip</eb:Property>
	 * contains the searched substring, so the bytes are passed to MessageDeCompressor.
	 */
	private byte[] getProcessedAttachment(AS4Message as4Message) throws SOAPException, IOException, XMLStreamException {
		List<AttachmentPart> attachments = as4Message.getAttachment();
		byte[] attachmentBytes;
		if (attachments != null && !attachments.isEmpty()) {
			// Only the first attachment becomes the payload; any further parts are not read here.
			attachmentBytes = attachments.get(0).getRawContentBytes();
		} else {
			String contentOfElement = StaxUtil.getContentOfElement(as4Message.getSoapPart(), "Body");
			if (contentOfElement != null) {
				attachmentBytes = contentOfElement.getBytes(StandardCharsets.UTF_8);
			} else {
				// No attachment and no Body content leaves nothing to deliver, so extraction
				// fails; verifyPush wraps this IOException.
				throw new IOException("Attachment was not extracted from body");
			}
		}
		// Check if message was compressed. If yes, decompress it
		if (new String(as4Message.getSoapPart(), StandardCharsets.UTF_8)
				.contains("Property name=\"CompressionType\">application/gzip</")) {
			logger.debug("Attachment is gzip compressed. Performing decompression.");
			attachmentBytes = new MessageDeCompressor().decompress(new ByteArrayInputStream(attachmentBytes));
		}
		return attachmentBytes;
	}

	private void verifyAttachment() throws AS4Exception, XMLStreamException, IOException {
		AS4AttachmentVerifier attachmentVerifier = new AS4AttachmentVerifier(as4Message);
		attachmentVerifier.verify();
	}

	private Crypto getDecryptCrypto() throws AS4SecurityException {
		if (verifierConfig.isDoDecrypt()) {
			AS4Crypto crypto = new AS4Crypto(verifierConfig.getDecryptKeyAlias(), runtimeClientKeystorePassword);
			return crypto.getCryptoByKeyAlias();
		}
		return null;
	}

	/**
	 * Any AS4MessageVerifierException, such as a message without a signing certificate, is
	 * recorded as a security error and ends in a null return. A root-certificate check that fails
	 * also returns null, after verifyCertificate has had the handler to record its own errors.
	 */
	private Crypto getVerifySignedCrypto() throws AS4SecurityException {
		try {
			/*
			 * For root certificate verification, check the certificate found in the
			 * message against the configured certificates (or those of the verify
			 * aliases) and build a Crypto from the message certificate. For trusted
			 * certificate verification, build a Crypto from the configured certificate
			 * or from the first verify alias. Otherwise return null, which will make the
			 * message fail.
			 */

			if (verifierConfig.getVerifyOption() == VerificationSignatureOption.ROOT_CERTIFICATE) {
				Certificate messageCert = getCertificateFromMessage();
				List<Certificate> signerCertificates = verifierConfig.getVerificationCertificates();
				// With no certificates configured directly, the signer certificates are loaded
				// from the configured verify key aliases instead.
				if (signerCertificates.isEmpty()) {
					signerCertificates = new VerifierUtil().getCertificatesFromAliases(verifierConfig.getVerifyKeyAliases());
				}
				CertificateVerifier verifier = new CertificateVerifier();
				boolean isVerified = verifier.verifyCertificate(messageCert, signerCertificates, verifierConfig.getVerifyOption(),
						errorHandler);
				logger.debug("Root Certificate Verification status: {}", Boolean.valueOf(isVerified));
				if (isVerified) {
					// The alias is empty because this Crypto is built from the certificate taken
					// from the message, not from a keystore entry.
					AS4Crypto crypto = new AS4Crypto("", runtimeClientKeystorePassword);
					return crypto.getCryptoByCertificate(messageCert);
				}
			} else if (verifierConfig.getVerifyOption() == VerificationSignatureOption.TRUSTED_CERTIFICATE) {
				// Invoke AS4Crypto to load the trusted certificate key store and use it after.

				List<Certificate> certificates = verifierConfig.getVerificationCertificates();
				if (!certificates.isEmpty()) {
					// only the first certificate is used for trusted verification
					X509Certificate certificate = (X509Certificate) certificates.get(0);
					AS4Crypto crypto = new AS4Crypto("", runtimeClientKeystorePassword);
					return crypto.getCryptoByCertificate(certificate);
				} else {
					// Without configured certificates, the first verify key alias is used and any
					// further aliases are ignored.
					AS4Crypto crypto = new AS4Crypto(verifierConfig.getVerifyKeyAliases().get(0), runtimeClientKeystorePassword);
					return crypto.getCryptoByKeyAlias();
				}
			}
		} catch (AS4MessageVerifierException e) {
			logger.error("Get Crypto for Signed message failed!", e);
			errorHandler.addEbError(EEbmsError.EBMS_SECURITY_VERIFY_PROCESSING_FAILED);
		}

		return null;

	}

	/**
	 * Reads the certificate token referenced by the XML signature in the SOAP part and parses it
	 * with the standard X.509 CertificateFactory. Extraction, XPath and parse errors are all
	 * reported as one AS4MessageVerifierException.
	 */
	private Certificate getCertificateFromMessage() throws AS4MessageVerifierException {
		try {
			CertificateDOMExtractor certificateDOMExtractor = new CertificateDOMExtractor(as4Message.getSoapPart());
			String certificate = certificateDOMExtractor.extractTokenFromSignature();
			// A signature without an embedded token cannot be checked against the root
			// certificates, so it is treated as a failure.
			if (certificate == null) {
				throw new AS4MessageVerifierException("Certificate was not found in the message");
			}
			InputStream in = new ByteArrayInputStream(certificate.getBytes());
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			return certFactory.generateCertificate(in);
		} catch (AS4Exception | CertificateException | XPathExpressionException e) {
			throw new AS4MessageVerifierException("Cannot convert SoapPart To Document", e);
		}
	}

	/**
	 * AS4WSSVerifier receives the attachment map and returns the new SOAP part, which replaces the
	 * stored one. Decrypted or verified attachment streams are then written back into the
	 * message's own AttachmentPart objects.
	 */
	private void verifySecurity(Crypto cryptoVerifySigned, Crypto cryptoDecrypt) throws AS4MessageVerifierException {
		logger.info("Do verify signed and decrypt message");
		AS4WSSVerifier wssVerifier = new AS4WSSVerifier();
		Map<String, Attachment> attachments = convertAttachmentPartToAttachment(as4Message.getAttachment());
		as4Message.setSoapPart(wssVerifier.verifySecurity(as4Message, attachments, errorHandler, cryptoVerifySigned,
				cryptoDecrypt, runtimeClientKeystorePassword));
		// The parts are updated in place and the same list is set back on the message; a part with
		// no matching map entry keeps its original content.
		as4Message.setAttachment(convertAttachmentToAttachmentPart(attachments, as4Message.getAttachment()));
	}

	/**
	 * Neither verifier throws; both add mismatches to the shared handler, so business and party
	 * errors are reported together.
	 */
	private void verifyHeader() {
		logger.info("Do verify header");
		AS4BusinessInfoVerifier commonHeaderVerifier = new AS4BusinessInfoVerifier();
		logger.info("Do verify agreement, service and action");
		commonHeaderVerifier.verify(as4Message.getSoapPart(), errorHandler, verifierConfig.getAgreement(),
				verifierConfig.getService(), verifierConfig.getServiceType(), verifierConfig.getAction());
		AS4PartyInfoVerifier partyInfoVerifier = new AS4PartyInfoVerifier();
		logger.info("Do verify party info");
		partyInfoVerifier.verify(as4Message.getSoapPart(), errorHandler, verifierConfig.getInitiator(),
				verifierConfig.getResponder());
	}

	/**
	 * Compares every part with every map entry, so n parts and m entries cost n × m Content-ID
	 * comparisons. A null list or map returns the list unchanged.
	 */
	private List<AttachmentPart> convertAttachmentToAttachmentPart(Map<String, Attachment> attachments,
			List<AttachmentPart> attachmentParts) throws AS4MessageVerifierException {
		if (null != attachmentParts && null != attachments) {
			for (AttachmentPart attachmentPart : attachmentParts) {
				for (Entry<String, Attachment> attachment : attachments.entrySet()) {
					checkAttachmentPart(attachment, attachmentPart);
				}
			}
		}
		return attachmentParts;
	}

	private void checkAttachmentPart(Entry<String, Attachment> attachment, AttachmentPart attachmentPart)
			throws AS4MessageVerifierException {
		// All angle brackets are removed, e.g. "<part1@host>" becomes "part1@host", to match the
		// keys built by convertAttachmentPartToAttachment.
		if (attachmentPart.getContentId().replaceAll("<|>", "").equals(attachment.getKey())) {
			try {
				// Keeps the part's original content type while replacing its content with the
				// stream produced by the WSS processing.
				attachmentPart.setRawContent(attachment.getValue().getSourceStream(), attachmentPart.getContentType());
			} catch (SOAPException e) {
				throw new AS4MessageVerifierException("Cannot convert from Attachment to AttachmentPart. Detail: ", e);
			}
		}
	}

	/**
	 * Returns null for a null list, and an empty map for an empty list. Parts are keyed by
	 * Content-ID without brackets, so a later part with the same ID replaces an earlier one in the
	 * map.
	 */
	private Map<String, Attachment> convertAttachmentPartToAttachment(List<AttachmentPart> attachmentParts)
			throws AS4MessageVerifierException {
		Map<String, Attachment> attachments = null;
		if (null != attachmentParts) {
			attachments = new HashMap<>();
			for (AttachmentPart attachmentPart : attachmentParts) {
				Attachment attachment = new Attachment();
				// ContentID may be wrapped in <>
				// In Attachment, we expect the ContentID without the angle brackets
				String contentId = attachmentPart.getContentId();
				// Brackets are stripped only when both are present, e.g. "<part1@host>" gives
				// "part1@host" while "part1@host" is kept as is.
				if (contentId.startsWith("<") && contentId.endsWith(">")) {
					attachment.setId(attachmentPart.getContentId().substring(1,
							attachmentPart.getContentId().length() - 1));
				} else {
					attachment.setId(attachmentPart.getContentId());
				}
				Iterator<?> headers = attachmentPart.getAllMimeHeaders();
				while (headers.hasNext()) {
					MimeHeader header = (MimeHeader) headers.next();
					attachment.addHeader(header.getName(), header.getValue());
				}
				try {
					// The raw bytes are wrapped in a new stream so the WSS processing reads the
					// content without consuming the AttachmentPart itself.
					attachment.setSourceStream(new ByteArrayInputStream(attachmentPart.getRawContentBytes()));
				} catch (SOAPException e) {
					throw new AS4MessageVerifierException(
							"Cannot convert from AttachmentPart To Attachment. Detail: ", e);
				}
				attachments.put(attachment.getId(), attachment);
			}
		}
		return attachments;
	}

	public EbErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(EbErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public AS4Message getAs4Message() { return as4Message; }
}
