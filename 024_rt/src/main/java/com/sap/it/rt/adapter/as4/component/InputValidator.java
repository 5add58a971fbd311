/*
 * Checks a receiver AS4 configuration before it is used and throws an AS4Exception naming the
 * first required setting that is missing. The checks run in a fixed order: endpoint address, then
 * the credential that the authentication type needs, then initiator and responder party id, type
 * and role, then the business service and action. Validation stops at the first failure, so a
 * config with several gaps reports only the earliest one.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.rt.as4.exception.AS4Exception;
import com.sap.it.rt.as4.model.AS4ReceiverConfig;

public class InputValidator {

	private final AS4ReceiverConfig as4Config;

	public InputValidator(AS4ReceiverConfig as4Config) {
		this.as4Config = as4Config;
	}

	/**
	 * Null and "" count as missing, but whitespace such as " " passes.
	 */
	private boolean isNullOrEmpty(String value) {
		return (value == null) || (value.isEmpty());
	}

	public void validate() throws AS4Exception {
		if (isNullOrEmpty(as4Config.getPmode().getProtocol().getAddress())) {
			throw new AS4Exception("Address is not specified");
		}

		String authenticationType = as4Config.getAuthenticationType();
		// A null authentication type is treated like "saml", so both SAML endpoint and alias are
		// required when no type is configured.
		if ((authenticationType == null) || (authenticationType.equals("saml"))) {
			if (isNullOrEmpty(as4Config.getSamlEndpoint())) {
				throw new AS4Exception("SAML Endpoint URL is not specified");
			}
			if (isNullOrEmpty(as4Config.getSamlAlias())) {
				throw new AS4Exception("SAML Alias is not specificed");
			}
		}
		// "clientCert" needs only the private key alias; any type other than null, "saml" or
		// "clientCert" skips credential checks entirely.
		if ((authenticationType != null) && (authenticationType.equals("clientCert"))) {
			if (isNullOrEmpty(as4Config.getAuthPrivateKeyAlias())) {
				throw new AS4Exception("Private Key Alias is not specified");
			}
		}
		if (isNullOrEmpty(as4Config.getPmode().getInitiator().getPartyId())) {
			throw new AS4Exception("Initiator Party is not specified");
		}
		if (isNullOrEmpty(as4Config.getPmode().getInitiator().getPartyType())) {
			throw new AS4Exception("Initiator Party Type is not specified");
		}
		if (isNullOrEmpty(as4Config.getPmode().getInitiator().getRole())) {
			throw new AS4Exception("Initiator Party Role is not specified");
		}
		if (isNullOrEmpty(as4Config.getPmode().getResponder().getPartyId())) {
			throw new AS4Exception("Responder Party is not specified");
		}
		if (isNullOrEmpty(as4Config.getPmode().getResponder().getPartyType())) {
			throw new AS4Exception("Responder Party Type is not specified");
		}
		if (isNullOrEmpty(as4Config.getPmode().getResponder().getRole())) {
			throw new AS4Exception("Responder Party Role is not specified");
		}
		if (isNullOrEmpty(as4Config.getPmode().getBusinessInfo().getService())) {
			throw new AS4Exception("Service value is not specified");
		}
		if (isNullOrEmpty(as4Config.getPmode().getBusinessInfo().getAction())) {
			throw new AS4Exception("Action value is not specified");
		}
	}
}
