/*
 * Immutable holder for the responder party's id, role and type, built by VerifierUtil and held by
 * VerifierConfig alongside the initiator; the constructor accepts null for any value.
 */
package com.sap.it.rt.adapter.as4.verify;

public class ResponderConfig {
	private final String responderPartyId;
	private final String responderPartyRole;
	private final String responderPartyType;
	
	public ResponderConfig(String responderPartyId, String responderPartyRole, String responderPartyType) {
		this.responderPartyId = responderPartyId;
		this.responderPartyRole = responderPartyRole;
		this.responderPartyType = responderPartyType;
	}
	
	public String getResponderPartyId() {
		return responderPartyId;
	}
	public String getResponderPartyRole() {
		return responderPartyRole;
	}
	public String getResponderPartyType() {
		return responderPartyType;
	}
}
