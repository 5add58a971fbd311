/*
 * Builds the push-mode PMode by copying the endpoint's agreement, business info, party data and
 * properties into it, passing each configured value through the expression evaluator first.
 * updatePmode overrides the base generator's hook and writes into the sub-objects the given PMode
 * already holds. Whether default entries are seeded depends on whether a WS-Security type is
 * configured.
 */
package com.sap.it.rt.adapter.as4.component;

import com.sap.it.rt.as4.model.Property;
import com.sap.it.rt.as4.model.pmode.PMode;

import java.util.Map;

public class PushPModeGenerator extends PModeGenerator {

	public PushPModeGenerator(AS4ClientEndpoint endpoint, ExpressionEvaluator evaluator) {
		super(endpoint, evaluator);
	}

	@Override
	void updatePmode(PMode pmode) {
		
		pmode.setAgreement(getEvaluator().getEvaluatedString(getEndpoint().getConnectionParams().getAgreementPush()));
		// The exchange binding is fixed to the ebMS 3 push URI and cannot be changed through
		// endpoint parameters.
		pmode.setMepBinding("http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/push");

		String action = getEndpoint().getProcessingParams().getAction();
		pmode.getBusinessInfo().setAction(getEvaluator().getEvaluatedString(action));

		String service = getEndpoint().getProcessingParams().getService();
		pmode.getBusinessInfo().setService(getEvaluator().getEvaluatedString(service));
		pmode.getBusinessInfo().setServiceType(getEvaluator().getEvaluatedString(getEndpoint().getProcessingParams().getServicetype()));
		pmode.getBusinessInfo().setMpc(getEvaluator().getEvaluatedString(getEndpoint().getProcessingParams().getMpc()));
		pmode.getBusinessInfo().setAttachmentName(getEvaluator().getEvaluatedString(getEndpoint().getProcessingParams().getAttachmentName()));

		// Defaults are seeded before configured entries are put, so a configured key that matches
		// a default replaces it.
		setProperties(pmode.getBusinessInfo().getProperties());
		setPayloadProperties(pmode.getBusinessInfo().getPayloadProperties());
		
		pmode.getInitiator().setPartyType(getEvaluator().getEvaluatedString(getEndpoint().getProcessingParams().getInitiatorPartyType()));
		pmode.getInitiator().setPartyId(getEvaluator().getEvaluatedString(getEndpoint().getProcessingParams().getInitiatorPartyId()));
		pmode.getInitiator().setRole(getEvaluator().getEvaluatedString(getEndpoint().getProcessingParams().getInitiatorPartyRole()));
		
		pmode.getResponder().setPartyType(getEvaluator().getEvaluatedString(getEndpoint().getProcessingParams().getResponderPartyType()));
		pmode.getResponder().setPartyId(getEvaluator().getEvaluatedString(getEndpoint().getProcessingParams().getResponderPartyId()));
		pmode.getResponder().setRole(getEvaluator().getEvaluatedString(getEndpoint().getProcessingParams().getResponderPartyRole()));
		
		pmode.getProtocol().setSoapVersion("");
		
	}

	private void setPayloadProperties(Map<String, String> payloadProperties) {
		// This is the reverse of the check in setProperties: the empty DocumentType and
		// DocumentName placeholders are added only when a WS-Security type is set.
		if(!isDefaultPropertiesRequired()) {
			payloadProperties.put("DocumentType", "");
			payloadProperties.put("DocumentName", "");
		}
		// A null list adds nothing. Only values are evaluated and keys are used as given, so a
		// configured DocumentType of Invoice replaces the empty placeholder.
		if(getEndpoint().getProcessingParams().getPayloadProperties() != null) {
			for(Property payloadProp : getEndpoint().getProcessingParams().getPayloadProperties()) {
				String evaluatedValue = getEvaluator().getEvaluatedString(payloadProp.getValue());
				payloadProperties.put(payloadProp.getKey(), evaluatedValue);
			}
		}
	}

	private void setProperties(Map<String, Property> properties) {
		// The fixed message properties are added only when no WS-Security type is configured.
		if(isDefaultPropertiesRequired()) {
			properties.put("MSHIdentity", new Property("MSHIdentity", "SAP AS4 Client"));
			properties.put("VendorVersion", new Property("VendorVersion", "1.0.0"));
			properties.put("Vendor", new Property("Vendor", "SAP"));
			// The Java literal holds a real backslash before the space, and the key is stored with
			// it.
			properties.put("BMS\\ Name", new Property("BMS\\ Name", "SAP ERP"));
			properties.put("ProductID", new Property("ProductID", "10147"));
			properties.put("BMS\\ Vendor", new Property("BMS\\ Vendor", "SAP"));
			properties.put("MSHVersion", new Property("MSHVersion", "1.0.0"));
			properties.put("BMS\\ Version", new Property("BMS\\ Version", "6.0"));
		}
		
		if(getEndpoint().getProcessingParams().getBusinessProperties() != null) {
			for(Property bp : getEndpoint().getProcessingParams().getBusinessProperties()) {
				// A new Property is built for each entry, so the endpoint's configured objects are
				// not changed. The key is copied unevaluated, while the value and type are
				// evaluated. If two entries share a key, the later one wins.
				Property bpEvaluated = new Property();
				bpEvaluated.setKey(bp.getKey());
				bpEvaluated.setValue(getEvaluator().getEvaluatedString(bp.getValue()));
				bpEvaluated.setType(getEvaluator().getEvaluatedString(bp.getType()));
				properties.put(bpEvaluated.getKey(), bpEvaluated);
			}
		}
	}

	private boolean isDefaultPropertiesRequired() {
		// A null security type is the only case treated as needing the default properties.
		return (getEndpoint().getSecurityParams().getWsSecurityType() == null);
	}

}
