/*
 * Reads an HTTP receiver's BPMN properties and, when they are absent, derives
 * "httpAddressWithoutQuery" and "httpAddressQuery" by splitting "httpAddress" at "?".
 */
package com.sap.it.ifl.persistence;

import com.sap.it.ifl.util.JAXBUtil;

import java.util.Map;

import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TCollaboration;

public class HTTPReceiverPersistenceHandler extends BaseElementPersistenceHandler {
	
	@Override
	public Map<String, String> getPropertiesForBaseElement(TBaseElement tbaseElement, TCollaboration tCollaboration) {
		Map <String, String> propertyMap = JAXBUtil.getPropertiesForElement(tbaseElement);
		String httpAddress = propertyMap.get("httpAddress");
		// Stored values take precedence; a derived value is added only when the key is missing.
		if(!propertyMap.containsKey("httpAddressWithoutQuery"))
		{
		String attributehttpAddressWithoutQuery = getHttpAddressWithoutQuery(httpAddress);
		propertyMap.put("httpAddressWithoutQuery",
				attributehttpAddressWithoutQuery);
		}
		
		if(!propertyMap.containsKey("httpAddressQuery") )
		{
		String attributehttpAddressQuery = getHttpAddressQuery(httpAddress);
		propertyMap.put("httpAddressQuery",
				attributehttpAddressQuery);
		}
		return propertyMap;
	}
		private String getHttpAddressWithoutQuery(String httpAddress) {
		if(httpAddress == null || httpAddress.isEmpty()) return "";
		String[] parts = httpAddress.split("\\?");
		if (parts.length >= 1) {
			return parts[0];
		}
		return httpAddress;
	}
	
	private String getHttpAddressQuery(String httpAddress) {
		if(httpAddress == null || httpAddress.isEmpty()) return "";
		String[] parts = httpAddress.split("\\?");
		if (parts.length > 1) {
				return "&"+parts[1];
		}
		return "";
	}

}
