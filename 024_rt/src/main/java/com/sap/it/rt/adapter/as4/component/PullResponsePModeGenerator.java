/*
 * Builds a push-binding PMode from an AS4SenderConfig with no expression evaluation and no
 * protocol address. createPMode fills agreement, business info, properties, parties and an empty
 * SOAP version through updatePmode, then sets the security flags and algorithms. Whether
 * wsSecurityType is null decides which default business and payload properties are added.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.rt.as4.model.AS4SenderConfig;
import com.sap.it.rt.as4.model.Property;
import com.sap.it.rt.as4.model.pmode.PMode;

import java.util.Map;

public class PullResponsePModeGenerator {
	
	private AS4SenderConfig config;
	
	public PullResponsePModeGenerator(AS4SenderConfig config) {
		this.config = config;
	}

	public PMode createPMode() {
		PMode pmode = new PMode();
		pmode.setId("");
		updatePmode(pmode);
		// "sign" turns on signing only and "signAndEncrypt" turns on both; any other value, null
		// included, leaves both flags at the PMode defaults.
		if ("sign".equals(config.getWsSecurityType()) || "signAndEncrypt".equals(config.getWsSecurityType())) {
			pmode.getSecurity().setSigningRequired(true);
		}
		if ("signAndEncrypt".equals(config.getWsSecurityType())) {
			pmode.getSecurity().setEncryptionRequired(true);
		}
		pmode.getSecurity().setX509SignatureAlgorithm(config.getSignAlgorithm());
		pmode.getSecurity().setX509SignatureHashFunction(config.getSignAlgorithm());
		pmode.getSecurity().setEncryptionAlgorithm(config.getEncryptionAlgorithm());
		pmode.getSecurity().setEncryptionKeyAlgorithm(config.getKeyEncryptionAlgorithm());
		pmode.getSecurity().setWsSendingMethodTheSigningCertificate(config.getWsSendingMethodTheSigningCertificate());
		return pmode;
	}
	
	private void updatePmode(PMode pmode) {
	    // A pull response uses the push agreement from the config.
	    pmode.setAgreement(config.getAgreementPush());
		pmode.setMepBinding("http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/push");

        pmode.getBusinessInfo().setAction(config.getBusinessInfoAction());
        pmode.getBusinessInfo().setService(config.getBusinessInfoService());
        pmode.getBusinessInfo().setServiceType(config.getBusinessInfoServiceType());
        pmode.getBusinessInfo().setAttachmentName(config.getAttachmentName());

        setProperties(pmode.getBusinessInfo().getProperties());
        setPayloadProperties(pmode.getBusinessInfo().getPayloadProperties());

        pmode.getInitiator().setPartyType(config.getInitiatorPartyType());
        pmode.getInitiator().setPartyId(config.getInitiatorPartyId());
        pmode.getInitiator().setRole(config.getInitiatorPartyRole());

        pmode.getResponder().setPartyType(config.getResponderPartyType());
        pmode.getResponder().setPartyId(config.getResponderPartyId());
        pmode.getResponder().setRole(config.getResponderPartyRole());

    	pmode.getProtocol().setSoapVersion("");

	   
	}
	
	private void setPayloadProperties(Map<String, String> payloadProperties) {
		// The two empty payload placeholders are added only when a security type is set, the
		// opposite of the default business properties; config payload properties are put
		// afterwards and override them on equal keys.
		if (!isDefaultPropertiesRequired()) {
			payloadProperties.put("DocumentType", "");
			payloadProperties.put("DocumentName", "");
		}
		if (config.getPayloadProperties() != null) {
			for (Property payloadProp : config.getPayloadProperties()) {
				payloadProperties.put(payloadProp.getKey(), payloadProp.getValue());
			}
		}
	}
	
	private void setProperties(Map<String, Property> properties) {
		// The eight vendor defaults apply only when wsSecurityType is null. The backslash keys are
		// stored literally, and config business properties put afterwards replace defaults with
		// the same key.
		if (isDefaultPropertiesRequired()) {
			properties.put("MSHIdentity", new Property("MSHIdentity", "SAP AS4 Client"));
			properties.put("VendorVersion", new Property("VendorVersion", "1.0.0"));
			properties.put("Vendor", new Property("Vendor", "SAP"));
			properties.put("BMS\\ Name", new Property("BMS\\ Name", "SAP ERP"));
			properties.put("ProductID", new Property("ProductID", "10147"));
			properties.put("BMS\\ Vendor", new Property("BMS\\ Vendor", "SAP"));
			properties.put("MSHVersion", new Property("MSHVersion", "1.0.0"));
			properties.put("BMS\\ Version", new Property("BMS\\ Version", "6.0"));
		}
		
		
		if (config.getBusinessProperties() != null) {
			for (Property bp : config.getBusinessProperties()) {
				properties.put(bp.getKey(), bp);
			}
		}
	}
	
	private boolean isDefaultPropertiesRequired() {
		return config.getWsSecurityType() == null;
	}

	public AS4SenderConfig getConfig() {
		return config;
	}

	/**
	 * Replaces the config read by later createPMode calls.
	 */
	public void setConfig(AS4SenderConfig config) {
		this.config = config;
	}
}
