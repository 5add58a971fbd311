/*
 * For EDIFuncAck activities, sets "name" from activityName, or to a fixed default when neither
 * name is present; the map is changed in place and returned.
 */
package com.sap.it.ifl.persistence;

import java.util.Map;

public class EDIFuncAckPersistenceHandler extends BaseElementPersistenceHandler {

	@Override
	public Map<String, String> getProperties(Map<String, String> properties) {
		String activityType = properties.get("activityType");
		if ("EDIFuncAck".equals(activityType)) {
			String activityName = properties
					.get("activityName");
			String name = properties.get("name");
			if (activityName != null) {
				properties.put("name", activityName);
				name = activityName;
			} else if (name == null) {
				properties.put("name",
						"EDI Func. Ack.");
			}
		}
		return properties;
	}
	
}
