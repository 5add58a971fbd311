/*
 * Turns sender-side or receiver-side AS4 channel settings into a VerifierConfig and loads key
 * certificates by alias. Both getVerifierConfig overloads copy the party data into InitiatorConfig
 * and ResponderConfig, then enable signature checking and decryption according to the options,
 * with different rules on each side. getCertificatesFromAliases is separate and can be fed the
 * alias list that a config holds.
 */
package com.sap.it.rt.adapter.as4.verify;

import com.sap.it.api.exception.InvalidContextException;
import com.sap.it.rt.adapter.as4.exception.AS4MessageVerifierException;
import com.sap.it.rt.adapter.as4.exception.AS4SecurityException;
import com.sap.it.rt.adapter.as4.utils.AS4Keystore;
import com.sap.it.rt.adapter.as4.utils.GUIDGenerator;
import com.sap.it.rt.adapter.as4.utils.StringUtil;
import com.sap.it.rt.adapter.as4.utils.VerificationSignatureOption;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;
import com.sap.it.rt.as4.model.AS4SenderConfig;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifierUtil {

	protected final Logger log =  LoggerFactory.getLogger(this.getClass());

	public VerifierConfig getVerifierConfig(AS4SenderConfig as4SenderConfig) {
		ResponderConfig responder = new ResponderConfig(as4SenderConfig.getResponderPartyId(), as4SenderConfig.getResponderPartyRole(),
									as4SenderConfig.getResponderPartyType());
		InitiatorConfig initiator = new InitiatorConfig(as4SenderConfig.getInitiatorPartyId(), as4SenderConfig.getInitiatorPartyRole(),
									as4SenderConfig.getInitiatorPartyType());
		VerifierConfig config = new VerifierConfig(initiator, responder, as4SenderConfig.getBusinessInfoService(), as4SenderConfig.getBusinessInfoAction());

		// Agreement and service type are copied only when the helper accepts them as non-empty;
		// otherwise those fields stay null.
		if (!StringUtil.isNullOrEmpty(as4SenderConfig.getAgreementPush()))
			config.setAgreement(as4SenderConfig.getAgreementPush());

		if (!StringUtil.isNullOrEmpty(as4SenderConfig.getBusinessInfoServiceType()))
			config.setServiceType(as4SenderConfig.getBusinessInfoServiceType());

		// String.valueOf turns a null option into the text null, which matches no branch below and
		// maps to NOT_REQUIRED, so the equals calls cannot fail on null.
		String verificationOption = String.valueOf(as4SenderConfig.getVerificationOptions());
		config.setVerifyOption(getVerificationSignatureOptions(verificationOption));

        // With trustedRootCertificate every alias from the table is copied into a new list, while
        // with trustedCertificate only the single public alias is used. In both cases the
        // certificates come straight from the sender configuration.
        if (verificationOption.equals("trustedRootCertificate")) {
            config.setDoVerifySigned(true);
                List<String> aliasList = new ArrayList<>();
                aliasList.addAll(as4SenderConfig.getPublicKeyAliasForVerificationTable());
                log.debug("Trusted Root Certificate: {}", aliasList);
                config.setVerifyKeyAliases(aliasList);
                config.setVerificationCertificates(as4SenderConfig.getVerificationCertificates());

        } else if (verificationOption.equals("trustedCertificate")) {
            config.setDoVerifySigned(true);
				String publicAlias = as4SenderConfig.getPublicKeyForTrustedCert();
				List<String> aliasList = new ArrayList<>();
				aliasList.add(publicAlias);
				config.setVerifyKeyAliases(aliasList);
				config.setVerificationCertificates(as4SenderConfig.getVerificationCertificates());
		}
		
		// Decryption is switched on only for the exact value required, and any other value or null
		// leaves it off.
		if (null != as4SenderConfig.getDecryptionOptions() && as4SenderConfig.getDecryptionOptions().equals("required")) {
			config.setDoDecrypt(true);
			config.setDecryptKeyAlias(as4SenderConfig.getPrivateKeyAliasForDecryption());
		}
        
		return config;
	}

	
	/**
	 * On the receiver side, service and action are not checked. A verify option is set only when
	 * verification is on, so otherwise getVerifyOption returns null.
	 */
	public VerifierConfig getVerifierConfig(AS4ReceiverConfig as4ReceiverConfig) {
		ResponderConfig responder = new ResponderConfig(as4ReceiverConfig.getResponderPartyId(), as4ReceiverConfig.getResponderPartyRole(),
									as4ReceiverConfig.getResponderPartyType());
		InitiatorConfig initiator = new InitiatorConfig(as4ReceiverConfig.getInitiatorPartyId(), as4ReceiverConfig.getInitiatorPartyRole(),
				as4ReceiverConfig.getInitiatorPartyType());
		VerifierConfig config = new VerifierConfig(initiator, responder , null , null );
        if (as4ReceiverConfig.isVerifyMessage()) {
			config.setDoVerifySigned(true);
			// Receiver verification always uses the trusted-certificate mode with exactly one
			// alias and one certificate.
			config.setVerifyOption(VerificationSignatureOption.TRUSTED_CERTIFICATE);
				String publicAlias = as4ReceiverConfig.getVerificationAlias();
				List<String> aliasList = new ArrayList<>();
				aliasList.add(publicAlias);
				config.setVerifyKeyAliases(aliasList);
				List<Certificate> certs = new ArrayList<>();
				certs.add(as4ReceiverConfig.getMessageVerificationCertificate());
			config.setVerificationCertificates(certs);
		}

		if (as4ReceiverConfig.isDecryptMessage()) {
			config.setDoDecrypt(true);
			config.setDecryptKeyAlias(as4ReceiverConfig.getDecryptAlias());
		}
        
		return config;
	}

	public List<Certificate> getCertificatesFromAliases(List<String> keyAliases) throws AS4MessageVerifierException {
		final List<Certificate> result = new ArrayList<>();
		if (keyAliases == null || keyAliases.isEmpty()) {
			return result;
		}
		// One generated password is shared by every keystore opened in this call.
		String runtimeClientKeystorePassword = GUIDGenerator.generateIdUseTimestamp();
		for (String aliasKey : keyAliases) {
			// The first alias that fails aborts the whole call with an exception, and no partial
			// list is returned.
			try {
				AS4Keystore as4Keystore = new AS4Keystore(aliasKey, runtimeClientKeystorePassword.toCharArray());
				result.add(as4Keystore.getCertificate());
			} catch (InvalidContextException e) {
				throw new AS4MessageVerifierException("Cannot Get KeystoreService!", e);
			} catch (AS4SecurityException e) {
				throw new AS4MessageVerifierException("Get Certificate Failed!", e);
			}
		}
		return result;
	}
	
	/**
	 * Matching is exact and case-sensitive, so for example trustedcertificate in lower case maps
	 * to NOT_REQUIRED.
	 */
	private VerificationSignatureOption getVerificationSignatureOptions(String verificationOptions) {
        if (verificationOptions.equals("trustedCertificate"))
            return VerificationSignatureOption.TRUSTED_CERTIFICATE;
        else if (verificationOptions.equals("trustedRootCertificate"))
            return VerificationSignatureOption.ROOT_CERTIFICATE;
        else
            return VerificationSignatureOption.NOT_REQUIRED;
	}

}
