/*
 * Immutable holder for the initiator party's id, role and type, filled by VerifierUtil from sender
 * or receiver settings and held by VerifierConfig; the constructor accepts null for any value.
 */
package com.sap.it.rt.adapter.as4.verify;

public class InitiatorConfig {
	private final String initiatorPartyId;
	private final String initiatorPartyRole;
	private final String initiatorPartyType;
	
	public InitiatorConfig(String initiatorPartyId, String initiatorPartyRole, String initiatorPartyType) {
		this.initiatorPartyId = initiatorPartyId;
		this.initiatorPartyRole = initiatorPartyRole;
		this.initiatorPartyType = initiatorPartyType;
	}
	
	public String getInitiatorPartyId() {
		return initiatorPartyId;
	}


	public String getInitiatorPartyRole() {
		return initiatorPartyRole;
	}

	

	public String getInitiatorPartyType() {
		return initiatorPartyType;
	}

}
