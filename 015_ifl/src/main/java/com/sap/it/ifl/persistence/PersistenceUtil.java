package com.sap.it.ifl.persistence;

import com.sap.it.ifl.api.BaseElement;

import java.util.List;

public class PersistenceUtil {

	/**
	 * Converts the values "0" and "1" of the given keys to "false" and "true".
	 *
	 * @param flowStep
	 * @param booleanAttributeKeys
	 */
	public static void adaptBooleanValues(BaseElement flowStep, List<String> booleanAttributeKeys){
		// Keys that are missing are skipped and are not given a default.
		for (String booleanKey : booleanAttributeKeys) {
			if(flowStep.getProperty(booleanKey) != null){
				String booleanValue = flowStep.getProperty(booleanKey);
				if ("0".equals(booleanValue)) {
					booleanValue = "false";
				} else if ("1".equals(booleanValue)) {
					booleanValue = "true";
				}

				// Values other than "0" and "1" are written back unchanged.
				flowStep.setProperty(booleanKey, booleanValue);
			}
		}
	}
}
