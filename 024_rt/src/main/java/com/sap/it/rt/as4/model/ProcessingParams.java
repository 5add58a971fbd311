package com.sap.it.rt.as4.model;

import java.util.List;

/**
 * The Class ProcessingParams.
 */
public class ProcessingParams {

	/** The initiator party type. */
	private String initiatorPartyType;
	
	/** The initiator party id. */
	private String initiatorPartyId;
	
	/** The initiator party role. */
	private String initiatorPartyRole;
	
	/** The responder party type. */
	private String responderPartyType;
	
	/** The responder party id. */
	private String responderPartyId;
	
	/** The responder party role. */
	private String responderPartyRole;
	
	/** The business info service. */
	private String businessInfoService;
	
	/** The business Info Service Type. */
	private String businessInfoServiceType;
	
	/** The business info action. */
	private String businessInfoAction;
	
	/** The user role. */
	private String userRole;
	
	/**
	 * Holds the duplicate persist duration exactly as supplied. Unlike the matching field in
	 * AS4SenderConfig, no unit is stated here, and it defaults to 0.
	 */
	private int duplicatePersistDuration;
	
	/** The document type. */
	private String documentType;
	
	/** The service. */
	private String service;
	
	/** The service type. */
	private String servicetype;
	
	/** The action. */
	private String action;
	
	/** The mpc. */
	private String mpc;

	/** The attachment name. */
	private String attachmentName;
	
	/** The business properties. */
	private List<Property> businessProperties;
	
	/** The payload properties. */
	private List<Property> payloadProperties;


	/**
	 * Gets the payload properties.
	 *
	 * @return the payload properties
	 */
	public List<Property> getPayloadProperties() {
		return payloadProperties;
	}

	/**
	 * Sets the payload properties.
	 *
	 * @param payloadProperties the new payload properties
	 */
	public void setPayloadProperties(List<Property> payloadProperties) {
		// The list is kept by reference, not copied, so the caller and this object share it.
		this.payloadProperties = payloadProperties;
	}

	/**
	 * Gets the business properties.
	 *
	 * @return the business properties
	 */
	public List<Property> getBusinessProperties() {
		return businessProperties;
	}

	/**
	 * Sets the business properties.
	 *
	 * @param businessProperties the new business properties
	 */
	public void setBusinessProperties(List<Property> businessProperties) {
		// The list is kept by reference, not copied, so the caller and this object share it.
		this.businessProperties = businessProperties;
	}

	/**
	 * Gets the initiator party type.
	 *
	 * @return the initiator party type
	 */
	public String getInitiatorPartyType() {
		return initiatorPartyType;
	}

	/**
	 * Sets the initiator party type.
	 *
	 * @param initiatorPartyType the new initiator party type
	 */
	public void setInitiatorPartyType(String initiatorPartyType) {
		this.initiatorPartyType = initiatorPartyType;
	}

	/**
	 * Gets the initiator party id.
	 *
	 * @return the initiator party id
	 */
	public String getInitiatorPartyId() {
		return initiatorPartyId;
	}

	/**
	 * Sets the initiator party id.
	 *
	 * @param initiatorPartyId the new initiator party id
	 */
	public void setInitiatorPartyId(String initiatorPartyId) {
		this.initiatorPartyId = initiatorPartyId;
	}

	/**
	 * Gets the initiator party role.
	 *
	 * @return the initiator party role
	 */
	public String getInitiatorPartyRole() {
		return initiatorPartyRole;
	}

	/**
	 * Sets the initiator party role.
	 *
	 * @param initiatorPartyRole the new initiator party role
	 */
	public void setInitiatorPartyRole(String initiatorPartyRole) {
		this.initiatorPartyRole = initiatorPartyRole;
	}

	/**
	 * Gets the responder party type.
	 *
	 * @return the responder party type
	 */
	public String getResponderPartyType() {
		return responderPartyType;
	}

	/**
	 * Sets the responder party type.
	 *
	 * @param responderPartyType the new responder party type
	 */
	public void setResponderPartyType(String responderPartyType) {
		this.responderPartyType = responderPartyType;
	}

	/**
	 * Gets the responder party id.
	 *
	 * @return the responder party id
	 */
	public String getResponderPartyId() {
		return responderPartyId;
	}

	/**
	 * Sets the responder party id.
	 *
	 * @param responderPartyId the new responder party id
	 */
	public void setResponderPartyId(String responderPartyId) {
		this.responderPartyId = responderPartyId;
	}

	/**
	 * Gets the responder party role.
	 *
	 * @return the responder party role
	 */
	public String getResponderPartyRole() {
		return responderPartyRole;
	}

	/**
	 * Sets the responder party role.
	 *
	 * @param responderPartyRole the new responder party role
	 */
	public void setResponderPartyRole(String responderPartyRole) {
		this.responderPartyRole = responderPartyRole;
	}

	/**
	 * Gets the business info service.
	 *
	 * @return the business info service
	 */
	public String getBusinessInfoService() {
		return businessInfoService;
	}

	/**
	 * Sets the business info service.
	 *
	 * @param businessInfoService the new business info service
	 */
	public void setBusinessInfoService(String businessInfoService) {
		this.businessInfoService = businessInfoService;
	}

	/**
	 * Gets the business info action.
	 *
	 * @return the business info action
	 */
	public String getBusinessInfoAction() {
		return businessInfoAction;
	}

	/**
	 * Sets the business info action.
	 *
	 * @param businessInfoAction the new business info action
	 */
	public void setBusinessInfoAction(String businessInfoAction) {
		this.businessInfoAction = businessInfoAction;
	}

	/**
	 * @return the businessInfoServiceType
	 */
	public String getBusinessInfoServiceType() {
		return businessInfoServiceType;
	}

	/**
	 * @param businessInfoServiceType the businessInfoServiceType to set
	 */
	public void setBusinessInfoServiceType(String businessInfoServiceType) {
		this.businessInfoServiceType = businessInfoServiceType;
	}

	/**
	 * Gets the user role.
	 *
	 * @return the user role
	 */
	public String getUserRole() {
		return userRole;
	}

	/**
	 * Sets the user role.
	 *
	 * @param userRole the new user role
	 */
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	/**
	 * Gets the document type.
	 *
	 * @return the document type
	 */
	public String getDocumentType() {
		return documentType;
	}

	/**
	 * Sets the document type.
	 *
	 * @param documentType the new document type
	 */
	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	/**
	 * Gets the service.
	 *
	 * @return the service
	 */
	public String getService() {
		return service;
	}

	/**
	 * Sets the service.
	 *
	 * @param service the new service
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * Gets the servicetype.
	 *
	 * @return the servicetype
	 */
	public String getServicetype() {
		return servicetype;
	}

	/**
	 * Sets the servicetype.
	 *
	 * @param servicetype the new servicetype
	 */
	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	/**
	 * Gets the action.
	 *
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Sets the action.
	 *
	 * @param action the new action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Gets the mpc.
	 *
	 * @return the mpc
	 */
	public String getMpc() {
		return mpc;
	}

	/**
	 * Sets the mpc.
	 *
	 * @param mpc the new mpc
	 */
	public void setMpc(String mpc) {
		this.mpc = mpc;
	}

	/**
	 * Gets the attachment name.
	 *
	 * @return the attachmentName
	 */
	public String getAttachmentName() {
		return attachmentName;
	}

	/**
	 * Sets the attachment name.
	 *
	 * @param attachmentName the attachmentName to set
	 */
	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public int getDuplicatePersistDuration() {
		return duplicatePersistDuration;
	}

	/**
	 * Stored with no range check, so zero or negative values pass through unchanged.
	 */
	public void setDuplicatePersistDuration(int duplicatePersistDuration) {
		this.duplicatePersistDuration = duplicatePersistDuration;
	}

}
