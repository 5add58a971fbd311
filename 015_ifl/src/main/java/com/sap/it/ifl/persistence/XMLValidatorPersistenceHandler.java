package com.sap.it.ifl.persistence;

import java.util.Map;

public class XMLValidatorPersistenceHandler extends BaseElementPersistenceHandler{

	/**
	 * Only XmlValidator steps are changed; every other map is returned untouched. Throws if
	 * properties is null.
	 */
	@Override
	public Map<String, String> getProperties(Map<String, String> properties) {
		String activityType = properties.get("activityType");
		// If activityType property is XmlValidator then
		if ("XmlValidator".equals(activityType)) {
			String activityName = properties.get("Activity_Name");
			String name = properties.get("name");
			// then, check if activity has activityName. If activityNameIs available set it as name property of model
			if (activityName != null) {
				properties.put("name", activityName);
				name = activityName;
			} else if (name == null) { // if both activityName and name are null, set a default name
				properties.put("name", "XML Validator");
			}
		}
		return properties;
	}
	
}
