/*
 * Holds the connection options of one AS4 endpoint as plain strings, set through setters and read
 * back later by the sending side. Nothing is parsed, converted or checked here, so an expression
 * or a malformed timeout stays text until a caller resolves it.
 */
package com.sap.it.rt.as4.model;

/**
 * Connection options of an AS4 endpoint, as given in its URI (values may be expressions).
 */
public class ConnectionParams {
	private String destination;
	private String pushExchangePattern;
	private String pullExchangePattern;
	/**
	 * Push and pull each have their own agreement, so one endpoint can name a different agreement
	 * for each direction.
	 */
	private String agreementPush;
	private String agreementPull;
	private String messageId;
	private String endpointUrl;
	private String authenticationType;
	private String samlEndpoint;
	private String samlAlias;
	private String credentialName;
	private String authPrivateKeyAlias;
	/**
	 * Kept as a String rather than a number so that an expression can be stored unchanged;
	 * getTimeout returns it exactly as it was set.
	 */
	private String timeout;

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setPushExchangePattern(String pushExchangePattern) {
		this.pushExchangePattern = pushExchangePattern;
	}

	public void setPullExchangePattern(String pullExchangePattern) {
		this.pullExchangePattern = pullExchangePattern;
	}

	public String getAgreementPush() {
		return agreementPush;
	}

	public void setAgreementPush(String agreementPush) {
		this.agreementPush = agreementPush;
	}

	public String getAgreementPull() {
		return agreementPull;
	}

	public void setAgreementPull(String agreementPull) {
		this.agreementPull = agreementPull;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getEndpointUrl() {
		return endpointUrl;
	}

	public void setEndpointUrl(String endpointUrl) {
		this.endpointUrl = endpointUrl;
	}

	public String getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}

	public String getSamlEndpoint() {
		return samlEndpoint;
	}

	public void setSamlEndpoint(String samlEndpoint) {
		this.samlEndpoint = samlEndpoint;
	}

	public String getSamlAlias() {
		return samlAlias;
	}

	public void setSamlAlias(String samlAlias) {
		this.samlAlias = samlAlias;
	}

	public String getCredentialName() {
		return credentialName;
	}

	public void setCredentialName(String credentialName) {
		this.credentialName = credentialName;
	}

	public String getAuthPrivateKeyAlias() {
		return authPrivateKeyAlias;
	}

	public void setAuthPrivateKeyAlias(String authPrivateKeyAlias) {
		this.authPrivateKeyAlias = authPrivateKeyAlias;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}
}
