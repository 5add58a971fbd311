/*
 * Holds the expected header values and security settings used to check one incoming message.
 * Parties, service and action are fixed at construction, while agreement, service type and the
 * signature and decryption settings are set afterwards by VerifierUtil.
 */
package com.sap.it.rt.adapter.as4.verify;

import com.sap.it.rt.adapter.as4.utils.VerificationSignatureOption;

import java.security.cert.Certificate;
import java.util.List;

public class VerifierConfig {
	/**
	 * This field is not final and stays null unless the sender configuration supplies an
	 * agreement.
	 */
	private String agreement;
	private final InitiatorConfig initiator;
	private final ResponderConfig responder;
	private final String service;
	private String serviceType;
	private final String action;
	/**
	 * Flags default to false and references to null, so a setting that is never assigned reads as
	 * not required or absent.
	 */
	private boolean doVerifySigned;
	private VerificationSignatureOption verifyOption;
	/**
	 * The setters keep the caller's list itself, so later changes to that list show through here.
	 */
	private List<String> verifyKeyAliases;
	private List<Certificate> verificationCertificates;
	private boolean doDecrypt;
	private String decryptKeyAlias;

	
	/**
	 * Service and action may be null, and the receiver-side configuration passes null for both.
	 */
	public VerifierConfig(InitiatorConfig initiator, ResponderConfig responder, String service, String action) {
		this.initiator = initiator;
		this.responder = responder;
		this.service = service;
		this.action = action;
	}


	public InitiatorConfig getInitiator() {
		return initiator;
	}
	public ResponderConfig getResponder() {
		return responder;
	}


	public String getService() {
		return service;
	}
	
	public String getAction() {
		return action;
	}
	

	public boolean isDoVerifySigned() {
		return doVerifySigned;
	}
	
	public void setDoVerifySigned(boolean doVerifySigned) {
		this.doVerifySigned = doVerifySigned;
	}
	
	public VerificationSignatureOption getVerifyOption(){
		return verifyOption;
	}
	
	public void setVerifyOption(VerificationSignatureOption verifyOption){
		this.verifyOption = verifyOption;
	}
	
	public List<String> getVerifyKeyAliases() {
		return verifyKeyAliases;
	}
	
	public void setVerifyKeyAliases(List<String> verifyKeyAlia) {
		this.verifyKeyAliases = verifyKeyAlia;
	}
	
	public List<Certificate> getVerificationCertificates() {
		return verificationCertificates;
	}
	
	public void setVerificationCertificates(List<Certificate> certificates) {
		this.verificationCertificates = certificates;
	}


	public boolean isDoDecrypt() {
		return doDecrypt;
	}

	public void setDoDecrypt(boolean doDecrypt) {
		this.doDecrypt = doDecrypt;
	}


	public String getDecryptKeyAlias() {
		return decryptKeyAlias;
	}
	public void setDecryptKeyAlias(String decryptKeyAlias) {
		this.decryptKeyAlias = decryptKeyAlias;
	}


	public String getAgreement() {
		return agreement;
	}


	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}


	public String getServiceType() {
		return serviceType;
	}


	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	
}
