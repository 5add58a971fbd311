/*
 * Mutable bean that holds AS4 settings shared by senders and receivers as plain strings: endpoint
 * URL, agreement, the initiator and responder party id, type and role, and quality of service.
 * Eight of the nine fields carry a ModelFieldPrimitive annotation that names a model field
 * constant; qualityOfService carries none. There is no constructor logic and no validation, so
 * every field stays null until its setter runs. Setters overwrite the stored value, including with
 * null or empty strings, and getters return it unchanged.
 */
package com.sap.it.rt.as4.model;

import com.sap.it.rt.as4.model.annotation.ModelFieldPrimitive;

public class AS4CommonConfig {
	
	/**
	 * The constant on each annotated field is a string literal, so renaming a field does not
	 * change the model field it is tied to.
	 */
	@ModelFieldPrimitive(getModelFieldConstant = "Endpoint_URL")
	private String endpointUrl;
	
	/**
	 * The field is named agreementPush, but its constant is plain "Agreement", so the field name
	 * and the constant differ here.
	 */
	@ModelFieldPrimitive(getModelFieldConstant = "Agreement")
	private String agreementPush;
	
	/**
	 * The initiator and responder groups each hold an id, a type and a role, and the constants
	 * follow the same naming scheme for both.
	 */
	@ModelFieldPrimitive(getModelFieldConstant = "Initiator_Party_Id")
    private String initiatorPartyId;
	
	@ModelFieldPrimitive(getModelFieldConstant = "Initiator_Party_Type")
	private String initiatorPartyType;
	
	@ModelFieldPrimitive(getModelFieldConstant = "Initiator_Party_Role")
	private String initiatorPartyRole;
	
	@ModelFieldPrimitive(getModelFieldConstant = "Responder_Party_Id")
    private String responderPartyId;
	
	@ModelFieldPrimitive(getModelFieldConstant = "Responder_Party_Type")
	private String responderPartyType;
	
	@ModelFieldPrimitive(getModelFieldConstant = "Responder_Party_Role")
	private String responderPartyRole;
	
	/**
	 * Unlike the eight fields above, this one has no ModelFieldPrimitive annotation, so no model
	 * field constant is attached to it.
	 */
	private String qualityOfService;
	
	/**
	 * Stored as given, with no check of URL syntax.
	 */
	public void setEndpointUrl(String endpointUrl) {
		this.endpointUrl = endpointUrl;
	}
	
	public String getEndpointUrl() {
		return endpointUrl;
	}
	
	public void setAgreementPush(String agreementPush) {
		this.agreementPush = agreementPush;
	}

	public String getAgreementPush() {
		return agreementPush;
	}
		
	/**
	 * Like the other setters, this one accepts null and replaces any earlier value.
	 */
	public void setInitiatorPartyId(String initiatorPartyId) {
		this.initiatorPartyId = initiatorPartyId;
	}
	
	public String getInitiatorPartyId() {
		return initiatorPartyId;
	}
	
	public void setInitiatorPartyType(String initiatorPartyType) {
		this.initiatorPartyType = initiatorPartyType;
	}
	
	public String getInitiatorPartyType() {
		return initiatorPartyType;
	}

	public void setInitiatorPartyRole(String initiatorPartyRole) {
		this.initiatorPartyRole = initiatorPartyRole;
	}
	
	public String getInitiatorPartyRole() {
		return initiatorPartyRole;
	}		
	
	public void setResponderPartyId(String responderPartyId) {
		this.responderPartyId = responderPartyId;
	}
	
	public String getResponderPartyId() {
		return responderPartyId;
	}
	
	public void setResponderPartyType(String responderPartyType) {
		this.responderPartyType = responderPartyType;
	}
	
	public String getResponderPartyType() {
		return responderPartyType;
	}

	public void setResponderPartyRole(String responderPartyRole) {
		this.responderPartyRole = responderPartyRole;
	}
	
	public String getResponderPartyRole() {
		return responderPartyRole;
	}	
	
	/**
	 * The getter and setter here come in the reverse order from the other pairs, which has no
	 * effect on behaviour.
	 */
	public String getQualityOfService() {
		return qualityOfService;
	}

	public void setQualityOfService(String qualityOfService) {
		this.qualityOfService = qualityOfService;
	}

}
