package com.sap.it.ifl.persistence;

import com.sap.it.ifl.util.JAXBUtil;
import com.sap.it.ifl.util.ParamUtil;

import java.util.Map;

import org.omg.spec.bpmn._20100524.model.TBaseElement;
import org.omg.spec.bpmn._20100524.model.TCollaboration;

/**
 * Persistence handler for the SFTP sender adapter. Transforms the
 * <code>noop</code> attribute value based on noop and delete.
 */
public class SFTPSenderPersistenceHandler extends BaseElementPersistenceHandler {

	@Override
	public Map<String, String> getPropertiesForBaseElement(
			TBaseElement tbaseElement, TCollaboration tCollaboration) {
		Map<String, String> propertyMap = JAXBUtil
				.getPropertiesForElement(tbaseElement);
		return trasformProperties(propertyMap);
	}

	/**
	 * Transforms property values. Updates the <code>noop</code> field
	 * 
	 * @param propertyMap
	 * @return the updated property map
	 */
	private Map<String, String> trasformProperties(
			Map<String, String> propertyMap) {
		String noop = propertyMap.get("noop");
		String noopValueNew = null;
		// Parameterized values are left as they are because their real value is only known later.
		if ((noop != null) && (!ParamUtil.isParameterized(noop))) {
			// "delete" takes precedence, and "delete_after_processing" is used only when "delete"
			// is absent.
			String delete = (propertyMap.get("delete") == null) ? propertyMap
					.get("delete_after_processing") : propertyMap.get("delete");
			noopValueNew = calculateNoop(noop, delete);
		}

		if (noopValueNew != null) {
			propertyMap.put("noop", noopValueNew);
		}
		return propertyMap;
	}

	/**
	 * Derives value of <code>noop</code> from noop and delete
	 * 
	 * @param noop
	 *            existing value
	 * @param delete
	 *            existing value
	 * @return the new value of noop
	 */
	private String calculateNoop(String noop, String delete) {
		String value = null;
		if (noop != null && !noop.isEmpty()) {
			// Values that are already in the new form (test, mark, delete, move) pass through
			// unchanged.
			if ("test".equals(noop)) {
				return noop;
			}
			if ("mark".equals(noop)) {
				return noop;
			}

			if ("delete".equals(noop)) {
				return noop;
			}

			if ("move".equals(noop)) {
				return noop;
			}

			// convert values other than 1 to 0
			if (!"1".equals(noop)) {
				noop = "0";
			}
			if (!"1".equals(delete)) {
				delete = "0";
			}
			if ("0".equals(noop) && "0".equals(delete)) {
				value = "test";
			} else if ("0".equals(noop) && "1".equals(delete)) {
				value = "delete";
			} else if ("1".equals(noop)) {
				value = "mark";
			}
		}
		// Null when noop is empty, and the caller then leaves the map untouched.
		return value;
	}

	@Override
	public Map<String, String> getProperties(Map<String, String> properties) {
		return trasformProperties(properties);
	}

}
