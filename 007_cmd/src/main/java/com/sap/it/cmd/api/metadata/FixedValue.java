/*
 * One selectable value for an attribute, with an optional description and labels stored per
 * locale.
 */
package com.sap.it.cmd.api.metadata;

import java.util.HashMap;
import java.util.Map;

public class FixedValue {

	private String value;
	private Map<String, String> localeLabelMap = new HashMap<String, String>();
	private String description;
	
	public FixedValue(String value){
		this.value = value;
	}
	
	/**
	 * Returns null when no label was set for the locale; it does not fall back to another locale.
	 */
	public String getLabel(String locale) {
		if(this.localeLabelMap.containsKey(locale)) {
			return this.localeLabelMap.get(locale);
		}
		else {
			return null;
		}
	}

	public String getValue(){
		return value;
	}

	public String getDescriptionMessage(){
		return description;
	}

	public void setValue(String value){
		this.value = value;
	}
	
	public void setLabel(String locale, String label){
		
		// A null locale is ignored, so getLabel(null) always returns null.
		if (locale != null){
		   localeLabelMap.put(locale, label);
		}
	}
	
	public void setDescriptionMessage(String description){ 
		this.description = description;
	}
}
