/*
 * Reads a channel's properties like the base handler and, for a receiver channel that has no
 * privateKeyAlias entry, takes the value from the collaboration. Only the collaboration overload
 * is changed.
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.util.JAXBUtil;

import java.util.Map;

import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TCollaboration;

public class CxfChannelPersistenceHandler extends  BaseElementPersistenceHandler {

	@Override
	public Map<String, String> getPropertiesForBaseElement(
			TBaseElement tbaseElement, TCollaboration tCollaboration) {
		Map<String, String> propertiesForBaseElement = super
				.getPropertiesForBaseElement(tbaseElement, tCollaboration);
		/**
		 * For a receiver channel without a "Private Key Alias" property
		 * the value is taken over from the collaboration.
		 */

		if (propertiesForBaseElement != null) {
			// An existing key wins even if its value is empty or null, so the collaboration value
			// never replaces it.
			if (propertiesForBaseElement.containsKey("privateKeyAlias")) {
				return propertiesForBaseElement;
			}
			if (JAXBUtil.isReceiverChannel(tbaseElement, tCollaboration)) {
				String valueForProvateKeyAlias = JAXBUtil
						.getValueForPrivateKeyAliasFromCollaboration(tCollaboration);
				// When the collaboration gives no value, the map is returned without the key.
				if (valueForProvateKeyAlias != null) {
					propertiesForBaseElement.put("privateKeyAlias",
							valueForProvateKeyAlias);
				}
			}
		}
		return propertiesForBaseElement;
	
	}
	
	
}
