/*
 * Models the settings for one ebMS exchange as a tree: a root holding id, agreement and MEP
 * binding, and nested Protocol, BusinessInfo, Party and Security objects. The nested objects are
 * created together with the root and are only reachable through getters, so callers edit them in
 * place and never replace them. For the message processing log, ModelFieldReference on a field
 * means its object holds more logged fields, and ModelFieldPrimitive gives a value its log
 * constant. The two Party fields carry neither annotation.
 */
package com.sap.it.rt.as4.model.pmode;

import com.sap.it.rt.as4.model.Property;
import com.sap.it.rt.as4.model.annotation.ModelFieldPrimitive;
import com.sap.it.rt.as4.model.annotation.ModelFieldReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Processing mode of one message exchange (ebMS 3.0 P-Mode): agreement, MEP binding, protocol,
 * business information, the two parties and the security to apply. All parts exist from the start.
 */
public class PMode {

	private String id;
	private String agreement;
	private String mepBinding;
	/**
	 * Each nested part is final and built with the PMode, so its getter never returns null and
	 * every caller sees and changes the same instance.
	 */
	@ModelFieldReference
	private final Protocol protocol = new Protocol();
	@ModelFieldReference
	private final BusinessInfo businessInfo = new BusinessInfo();
	/**
	 * Two separate Party instances, so setting the initiator's id leaves the responder's
	 * untouched.
	 */
	private final Party initiator = new Party();
	private final Party responder = new Party();
	@ModelFieldReference
	private final Security security = new Security();

	public void setId(String id) {
		this.id = id;
	}

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public String getMepBinding() {
		return mepBinding;
	}

	public void setMepBinding(String mepBinding) {
		this.mepBinding = mepBinding;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public BusinessInfo getBusinessInfo() {
		return businessInfo;
	}

	public Party getInitiator() {
		return initiator;
	}

	public Party getResponder() {
		return responder;
	}

	public Security getSecurity() {
		return security;
	}

	/** Where and how messages are sent. */
	public static class Protocol {
		@ModelFieldPrimitive(getModelFieldConstant = "Address")
		private String address;
		private String soapVersion;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setSoapVersion(String soapVersion) {
			this.soapVersion = soapVersion;
		}
	}

	/** Service, action, message partition channel and the message and part properties. */
	public static class BusinessInfo {
		private String service;
		/**
		 * In BusinessInfo only serviceType and mpc carry log constants; service, action, the
		 * attachment name and both property maps do not.
		 */
		@ModelFieldPrimitive(getModelFieldConstant = "Service_Type")
		private String serviceType;
		private String action;
		@ModelFieldPrimitive(getModelFieldConstant = "MPC")
		private String mpc;
		private String attachmentName;
		/**
		 * LinkedHashMap keeps insertion order, so iteration returns properties in the order they
		 * were put; putting an existing key replaces its value but keeps its first position.
		 */
		private final Map<String, Property> properties = new LinkedHashMap<>();
		/**
		 * Part properties are plain name-to-value strings, with the same ordering rule as the
		 * message properties above.
		 */
		private final Map<String, String> payloadProperties = new LinkedHashMap<>();

		public String getService() {
			return service;
		}

		public void setService(String service) {
			this.service = service;
		}

		public String getServiceType() {
			return serviceType;
		}

		public void setServiceType(String serviceType) {
			this.serviceType = serviceType;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getMpc() {
			return mpc;
		}

		public void setMpc(String mpc) {
			this.mpc = mpc;
		}

		public String getAttachmentName() {
			return attachmentName;
		}

		public void setAttachmentName(String attachmentName) {
			this.attachmentName = attachmentName;
		}

		/** @return the message properties by key, to be changed in place */
		public Map<String, Property> getProperties() {
			return properties;
		}

		/** @return the part properties by name, to be changed in place */
		public Map<String, String> getPayloadProperties() {
			return payloadProperties;
		}
	}

	/** A party: its id with type, and its role. */
	public static class Party {
		private String partyId;
		private String partyType;
		private String role;

		public String getPartyId() {
			return partyId;
		}

		public void setPartyId(String partyId) {
			this.partyId = partyId;
		}

		public String getPartyType() {
			return partyType;
		}

		public void setPartyType(String partyType) {
			this.partyType = partyType;
		}

		public String getRole() {
			return role;
		}

		public void setRole(String role) {
			this.role = role;
		}
	}

	/** Signing and encryption of the message. */
	public static class Security {
		/**
		 * Four security fields have log constants: signingRequired and the three string fields
		 * marked below. encryptionRequired and the two X509 fields have none.
		 */
		@ModelFieldPrimitive(getModelFieldConstant = "Security_Sign_Message")
		private boolean signingRequired;
		/**
		 * Booleans default to false, so a new PMode neither signs nor encrypts until the setters
		 * are called.
		 */
		private boolean encryptionRequired;
		private String x509SignatureAlgorithm;
		private String x509SignatureHashFunction;
		@ModelFieldPrimitive(getModelFieldConstant = "Encryption_Algorithm")
		private String encryptionAlgorithm;
		@ModelFieldPrimitive(getModelFieldConstant = "Key_Encryption_Algorithm")
		private String encryptionKeyAlgorithm;
		@ModelFieldPrimitive(getModelFieldConstant = "Security_Sending_Method")
		private String wsSendingMethodTheSigningCertificate;

		public boolean isSigningRequired() {
			return signingRequired;
		}

		/** Read by the message log through its getter name. */
		public boolean getSigningRequired() {
			// Both getters read the one field, so isSigningRequired and getSigningRequired can
			// never disagree.
			return signingRequired;
		}

		public void setSigningRequired(boolean signingRequired) {
			this.signingRequired = signingRequired;
		}

		public boolean isEncryptionRequired() {
			return encryptionRequired;
		}

		public void setEncryptionRequired(boolean encryptionRequired) {
			this.encryptionRequired = encryptionRequired;
		}

		public void setX509SignatureAlgorithm(String x509SignatureAlgorithm) {
			this.x509SignatureAlgorithm = x509SignatureAlgorithm;
		}

		public String getX509SignatureHashFunction() {
			return x509SignatureHashFunction;
		}

		public void setX509SignatureHashFunction(String x509SignatureHashFunction) {
			this.x509SignatureHashFunction = x509SignatureHashFunction;
		}

		public String getEncryptionAlgorithm() {
			return encryptionAlgorithm;
		}

		public void setEncryptionAlgorithm(String encryptionAlgorithm) {
			this.encryptionAlgorithm = encryptionAlgorithm;
		}

		public String getEncryptionKeyAlgorithm() {
			return encryptionKeyAlgorithm;
		}

		public void setEncryptionKeyAlgorithm(String encryptionKeyAlgorithm) {
			this.encryptionKeyAlgorithm = encryptionKeyAlgorithm;
		}

		public String getWsSendingMethodTheSigningCertificate() {
			return wsSendingMethodTheSigningCertificate;
		}

		public void setWsSendingMethodTheSigningCertificate(String wsSendingMethodTheSigningCertificate) {
			this.wsSendingMethodTheSigningCertificate = wsSendingMethodTheSigningCertificate;
		}
	}
}
